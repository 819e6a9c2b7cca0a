/*
 * Turns the stored quit date, daily cigarette count, pack size and pack price into the figures
 * shown and shared elsewhere: time since quitting, cigarettes not smoked, money saved and life
 * regained. It also provides a localized duration formatter. Each getter reads Settings afresh and
 * measures against the current clock, falling back to now when no stop date is stored, so results
 * start at zero. Durations use 30-day months and 360-day years, both in the constants and in
 * formatDuration.
 */
package com.jalravia.health.goodbyesmoking.core;

import android.content.Context;
import android.content.res.Resources;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.settings.Settings;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Time {
  public static final long ONE_MINUTE = 1000 * 60;
  public static final long ONE_HOUR = 1000 * 60 * 60;
  public static final long EIGHT_HOURS = 8 * 1000 * 60 * 60;
  public static final long ONE_DAY = 1000 * 60 * 60 * 24;
  public static final long TWO_DAYS = 1000 * 60 * 60 * 24 * 2;
  public static final long THREE_DAYS = 1000 * 60 * 60 * 24 * 3;
  /**
   * Still within int range (1,209,600,000) without a long suffix.
   */
  public static final long TWO_WEEKS = 1000 * 60 * 60 * 24 * 14;
  /**
   * The 30L makes the multiplication long; as an int, 2,592,000,000 would overflow.
   */
  public static final long ONE_MONTH = 1000 * 60 * 60 * 24 * 30L;
  public static final long TWO_MONTHS = 1000 * 60 * 60 * 24 * 60L;
  public static final long THREE_MONTHS = 1000 * 60 * 60 * 24 * 90L;
  public static final long SIX_MONTHS = 1000 * 60 * 60 * 24 * 180L;
  /**
   * A year here is 360 days, or twelve 30-day months, matching formatDuration.
   */
  public static final long ONE_YEAR = 1000 * 60 * 60 * 24 * 360L;
  public static final long FIVE_YEARS = 1000 * 60 * 60 * 24 * 360L * 5L;
  public static final long TEN_YEARS = 1000 * 60 * 60 * 24 * 360L * 10L;
  public static final long THIRTEEN_YEARS = 1000 * 60 * 60 * 24 * 360L * 13L;
  public static final long FIFTEEN_YEARS = 1000 * 60 * 60 * 24L * 360L * 15L;
  public static final long TWENTY_MINUTES = 1000 * 60 * 20;

  /**
   * Time it takes to smoke numCigs at the stored daily rate. For example, 10 cigarettes at 20 a
   * day gives 86,400,000 × 10 / 20 = 43,200,000 ms, which is 12 hours. The stored cigADay must be
   * non-zero, since long division by zero throws ArithmeticException.
   */
  public static long calculateDurationForNotSmokedCigs(int numCigs) {
    return ONE_DAY * numCigs / Settings.getIntValue("cigADay", Constants.CIGARETTES_IN_A_PACK);
  }

  public static String getDurationNotSmokedSoFar(Context context) {
    // With no stored stop date the default is now, so the duration is about zero and
    // formatDuration returns "-".
    long stopDateMillis = Settings.getLongValue("stopDate", new Date().getTime());
    long currentMillis = System.currentTimeMillis();
    long duration = currentMillis - stopDateMillis;
    return Time.formatDuration(context, duration, false);
  }

  // can be a non-integer - so that the fractional portion can be used for finer calculations
  public static double getNumCigarettesNotSmoked() {
    long stopDateMillis = Settings.getLongValue("stopDate", new Date().getTime());
    long currentMillis = System.currentTimeMillis();
    long duration = currentMillis - stopDateMillis;
    // Divides as doubles to keep the fraction. For example, 36 hours is 1.5 days, and at 20 a day
    // that gives 30.0. A stop date in the future gives a negative count.
    double durationInDays = duration / 1000.0 / 60 / 60 / 24;
    return durationInDays * Settings.getIntValue("cigADay", Constants.CIGARETTES_IN_A_PACK);
  }

  public static String getSavedMoney() {
    double cigarettes = getNumCigarettesNotSmoked();
    // Pack size comes from its own preference. For example, 30 cigarettes / 20 = 1.5 packs, which
    // at a stored cost of 6.00 formats as 9.00 in the default locale's currency. With no stored
    // cost the amount is zero.
    double packsSaved = cigarettes / Settings.getIntValue("pref_cigarettes_in_a_pack", Constants.CIGARETTES_IN_A_PACK);
    return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(packsSaved * Settings.getFloatValue("cigPackCost", 0.0f));
  }

  public static long getSavedLife() {
    double cigarettes = getNumCigarettesNotSmoked();
    // The cast applies to cigarettes before the multiplication, so the count is truncated first:
    // 30.9 becomes 30 × 300,000 = 9,000,000 ms, or 2.5 hours.
    return (long) cigarettes * Constants.LIFE_LOST_PER_CIGARETTE;
  }

  public static String getQuitDateFormatted() {
    long stopDateMillis = Settings.getLongValue("stopDate", System.currentTimeMillis());
    Date date = new Date();
    date.setTime(stopDateMillis);
    // Medium-length date with a short time, in the default locale.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
  }

  // Formats a duration (in milliseconds) into a string.
  public static String formatDuration(Context context, long duration, boolean short_form) {
    // Whole units are cut from the total. For example, 400 days gives years 1, months 13 % 12 = 1
    // and a day remainder of 400 % 30 = 10. A negative input makes every unit zero or below, so
    // nothing is added and "-" is returned.
    int seconds = (int) (duration / 1000);
    int minutes = seconds / 60;
    int hours = minutes / 60;
    int days = hours / 24;
    int months = (days / 30) % 12;
    int years = days / 360;

    seconds = seconds % 60;
    minutes = minutes % 60;
    hours = hours % 24;

    List<String> durations = new ArrayList<String>();
    String year = null;
    String years2 = null;
    String month = null;
    String months2 = null;
    String day = null;
    String days2 = null;
    String hour = null;
    String hours2 = null;
    String minute = null;
    String minutes2 = null;
    String second = null;
    String seconds2 = null;
    Resources r = context.getResources();

    // Short units have no leading space and no plural form; long ones get a space and a singular
    // or plural label chosen by the count.
    if (short_form) {
      year = r.getString(R.string.years_short);
      month = r.getString(R.string.months_short);
      day = r.getString(R.string.days_short);
      hour = r.getString(R.string.hours_short);
      minute = r.getString(R.string.minutes_short);
      second = r.getString(R.string.seconds_short);
    } else {
      year = " " + r.getString(R.string.year);
      years2 = " " + r.getString(R.string.years);
      month = " " + r.getString(R.string.month);
      months2 = " " + r.getString(R.string.months);
      day = " " + r.getString(R.string.day);
      days2 = " " + r.getString(R.string.days);
      hour = " " + r.getString(R.string.hour);
      hours2 = " " + r.getString(R.string.hours);
      minute = " " + r.getString(R.string.minute);
      minutes2 = " " + r.getString(R.string.minutes);
      second = " " + r.getString(R.string.second);
      seconds2 = " " + r.getString(R.string.seconds);
    }

    if (years > 0) {
      durations.add(years + (short_form ? year : (years == 1 ? year : years2)));
    }
    if (months > 0) {
      durations.add(months + (short_form ? month : (months == 1 ? month : months2)));
    }
    // Only days beyond whole 30-day months are shown, so exactly 60 days prints as 2 months with
    // no day part.
    if (days > 0 && (days % 30) > 0) {
      durations.add((days % 30) + (short_form ? day : ((days % 30) == 1 ? day : days2)));
    }
    // hours and minutes are only shown for durations shorter than a week, seconds only below a day
    if (days < 7) {
      if (hours > 0 && (hours % 24) > 0) {
        durations.add((hours % 24) + (short_form ? hour : ((hours % 24) == 1 ? hour : hours2)));
      }
      if (minutes > 0 && (minutes % 60) > 0) {
        durations.add((minutes % 60) + (short_form ? minute : ((minutes % 60) == 1 ? minute : minutes2)));
      }
      if (days < 1 && (seconds % 60) > 0) {
        durations.add((seconds % 60) + (short_form ? second : ((seconds % 60) == 1 ? second : seconds2)));
      }
    }

    String connector = r.getString(R.string.and_connector_for_time_string);
    StringBuilder timeStringBuilder = new StringBuilder();
    String separator = "";
    // The first item gets no separator and the middle items get ", ". The last item of a list of
    // two or more uses the localized connector, for example "1 year, 1 month and 10 days" when the
    // connector is "and". A connector of exactly "," keeps a plain comma.
    for (int i = 0; i < durations.size(); i++) {
      if (durations.size() > 1 && i == durations.size() - 1) {
        separator = connector.equals(",") ? ", " : " " + connector + " ";
      }
      String duration_value = durations.get(i);
      timeStringBuilder.append(separator).append(duration_value);
      if (separator.equals("")) {
        separator = ", ";
      }
    }

    if (timeStringBuilder.toString().isEmpty()) {
      return "-";
    }

    return timeStringBuilder.toString();
  }
}
