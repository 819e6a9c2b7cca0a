/*
 * Hosts the app's three-tab pager of summary, health and success fragments. When the "setSettings"
 * flag is not yet stored, it closes itself and opens the welcome screen instead. Startup builds
 * the fragments and the pager, then replays the launching intent so that a go-to-success extra can
 * jump straight to the last tab; later intents take the same path through onNewIntent. The toolbar
 * menu either opens settings for a result, which on success tells the success fragment to refresh,
 * or shares a text summary built from Time's figures, drawn onto a PNG and sent through a chooser.
 * The banner ad is paused, resumed and destroyed along with the activity.
 */
package com.jalravia.health.goodbyesmoking.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.health.HealthFragment;
import com.jalravia.health.goodbyesmoking.settings.AlarmScheduler;
import com.jalravia.health.goodbyesmoking.settings.Settings;
import com.jalravia.health.goodbyesmoking.settings.SettingsActivity;
import com.jalravia.health.goodbyesmoking.success.SuccessFragment;
import com.jalravia.health.goodbyesmoking.summary.SummaryFragment;
import com.jalravia.health.goodbyesmoking.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivity extends FragmentActivity
    implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener {

  /**
   * Sizes both the fragment array and the title array and is the adapter's page count, so it must
   * match the number of fragments set up in setupViewPager.
   */
  private final int PAGE_COUNT = 3;
  /**
   * Request code passed to startActivityForResult for settings; onActivityResult acts only on this
   * value.
   */
  private final int REQUEST_CODE_SETTINGS_CHANGED = 1;

  private ViewPager viewPager;
  private Fragment[] fragments;
  private String[] fragmentTitles;
  /**
   * Index of the current page, kept up to date by onPageSelected and set to 2 when an intent asks
   * for the success tab.
   */
  private int selectedTab;
  private AdView mAdView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Until the "setSettings" flag is stored, the welcome flow runs instead. Returning here skips
    // layout, pager and ad setup, so fragments, viewPager and mAdView stay null for this instance.
    if (!Settings.getBooleanValue("setSettings", false)) {
      finish();
      Intent startIntent = new Intent(this, WelcomeActivity.class);
      startActivity(startIntent);
      return;
    }

    setContentView(R.layout.activity_main);
    setupViewPager();
    AlarmScheduler.getNotifs();

    // Runs the launching intent through the same extras check as later intents; it must come after
    // setupViewPager because checkIntent moves viewPager.
    onNewIntent(getIntent());

    loadAdmob();

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(getResources().getString(R.string.app_name));
    toolbar.setLogo(R.drawable.logo);
    toolbar.inflateMenu(R.menu.main);
    toolbar.setOnMenuItemClickListener(this);
  }

  private void loadAdmob() {
    mAdView = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().addTestDevice("96698CBA59E29CF5F7B39E2879DB51D3").build();
    mAdView.loadAd(adRequest);
  }

  @Override
  public void onPause() {
    // mAdView is null when onCreate returned early to the welcome screen, so each ad lifecycle
    // call is guarded.
    if (mAdView != null) {
      mAdView.pause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mAdView != null) {
      mAdView.resume();
    }
  }

  @Override
  public void onDestroy() {
    if (mAdView != null) {
      mAdView.destroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent as the current one, so getIntent on the next line reads its extras
    // rather than those of the original launch intent.
    setIntent(intent);
    checkIntent(getIntent().getExtras());
  }

  private void checkIntent(Bundle extras) {
    if (extras != null) {
      // The extra is read as an int with a default of 0, so only an explicit value of 1 switches
      // pages; index 2 is the SuccessFragment slot filled in setupViewPager.
      if (extras.getInt(Constants.INTENT_EXTRA_GO_TO_SUCCESS, 0) == 1) {
        selectedTab = 2;
        viewPager.setCurrentItem(selectedTab);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
    switch (requestCode) {
      case REQUEST_CODE_SETTINGS_CHANGED:
        if (resultCode == RESULT_OK) {
          // Only RESULT_OK from settings triggers a refresh; a cancelled settings screen leaves
          // the success tab as it was.
          updateSuccess();
        }
        break;
    }
  }

  /**
   * Finds the first SuccessFragment in the pager's array and tells it that the settings changed;
   * null slots are skipped and the scan stops after one match.
   */
  private void updateSuccess() {
    for (Fragment fragment : fragments) {
      if (fragment != null) {
        if (fragment instanceof SuccessFragment) {
          ((SuccessFragment) fragment).settingsChanged();
          return;
        }
      }
    }
  }

  private void shareStatus() {
    Resources resources = getResources();
    // Each figure comes from Time and reads the stored quit data at call time. The cigarette count
    // is cast to int, so 41.7 cigarettes shows as 41.
    String shareText = new StringBuilder()
            .append("\n")
            .append(resources.getString(R.string.app_name))
            .append("\n")
            .append(resources.getString(R.string.date_of_quitting)).append(" ")
            .append(Time.getQuitDateFormatted()).append(".\n")
            .append(resources.getString(R.string.it_is)).append(" ")
            .append(Time.getDurationNotSmokedSoFar(this)).append(".\n")
            .append(resources.getString(R.string.num_cigs_i_didnt_smoke)).append(" ")
            .append((int) Time.getNumCigarettesNotSmoked()).append(".\n")
            .append(resources.getString(R.string.money_i_saved)).append(" ")
            .append(Time.getSavedMoney()).append(".\n")
            .append(resources.getString(R.string.time_added_to_my_life)).append(" ")
            .append(Time.formatDuration(this, Time.getSavedLife(), false)).append(".")
            .toString();

    try {
      share(this, getResources().getString(R.string.share_title), shareText);
    } catch (Exception e) {
      // Any failure while drawing, saving or launching the share shows as a long toast, or is
      // dropped silently when the exception has no message.
      if (e.getMessage() != null) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
      }
    }
  }

  private void setupViewPager() {
    // Fragment and title indices must line up, and this order fixes tab 2 as the success page used
    // by checkIntent.
    fragments = new Fragment[PAGE_COUNT];
    fragments[0] = new SummaryFragment();
    fragments[1] = new HealthFragment();
    fragments[2] = new SuccessFragment();

    Resources resources = getResources();
    fragmentTitles = new String[PAGE_COUNT];
    fragmentTitles[0] = resources.getString(R.string.tab_summary);
    fragmentTitles[1] = resources.getString(R.string.tab_health);
    fragmentTitles[2] = resources.getString(R.string.tab_success);

    viewPager = (ViewPager) findViewById(R.id.pager);
    viewPager.setAdapter(new CustomFragmentPagerAdapter());
    viewPager.addOnPageChangeListener(this);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    selectedTab = position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_item_settings:
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        this.startActivityForResult(settingsIntent, REQUEST_CODE_SETTINGS_CHANGED);
        this.overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
        return true;
      case R.id.menu_item_share:
        shareStatus();
        return true;
    }
    return false;
  }

  @Override
  public void onBackPressed() {
    // simply take the app to the background, like the home button
    moveTaskToBack(true);
  }

  /**
   * Serves the prebuilt fragment instances and titles by position from the activity's arrays, so
   * positions run from 0 to PAGE_COUNT - 1.
   */
  public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
    public CustomFragmentPagerAdapter() {
      super(getSupportFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
      return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return fragmentTitles[position];
    }

    @Override
    public int getCount() {
      return PAGE_COUNT;
    }
  }

  // Sharing stuff

  public static void share(Activity activity, String title, String sharedText) throws Exception {
    // Draws the text onto a bitmap and writes it as a PNG, named after the current time, in the
    // external storage root. It then inserts the same bitmap into the media store and shares the
    // resulting content URI, with subject and text, through a chooser. Any exception goes to the
    // caller.
    Bitmap bm = writeTextOnBitmap(sharedText);

    File file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".png");

    FileOutputStream out = new FileOutputStream(file);
    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();

    String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bm, "title", null);
    Uri uri = Uri.parse(url);

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    intent.putExtra(Intent.EXTRA_TEXT, sharedText);
    intent.putExtra(Intent.EXTRA_STREAM, uri);

    intent.setType("image/png");
    activity.startActivity(Intent.createChooser(intent,
            activity.getResources().getString(R.string.share_dialog_title)));
  }

  private static Bitmap writeTextOnBitmap(String text) {
    // setTextSize takes pixels, so the text is 18 px whatever the screen density.
    TextPaint tp = new TextPaint();
    tp.setColor(Color.BLACK);
    tp.setTextSize(18);
    tp.setAntiAlias(true);

    // Wraps the text to a fixed width of 400 px; the layout's height, which grows with the number
    // of wrapped lines, becomes the bitmap height.
    StaticLayout mTextLayout = new StaticLayout(text, tp, 400, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    int width = 400;
    int height = mTextLayout.getHeight();
    // RGB_565 has no alpha channel, and the whole canvas is painted white before the text so the
    // image has a solid background.
    Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(bm);

    Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    background.setStyle(Paint.Style.FILL);
    background.setColor(Color.WHITE);
    c.drawPaint(background);
    c.translate(0, 0);
    mTextLayout.draw(c);

    return bm;
  }
}
