package uk.co.belrevan.edgeeffectoverride;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The context that the edge-effect views are built on. Before API 21 the platform's EdgeEffect takes its
 * pictures from this context's resources, which hand them out tinted with the glow colour.
 */
public class ContextWrapperEdgeEffect extends ContextWrapper {

	private ResourcesEdgeEffect resourcesEdgeEffect;
	private int edgeEffectColor;

	public ContextWrapperEdgeEffect(Context context) {
		super(context);
	}

	@Override
	public Resources getResources() {
		// From API 21 on the platform's edge effects take their colour from the theme.
		if (Build.VERSION.SDK_INT >= 21) {
			return super.getResources();
		}
		if (resourcesEdgeEffect == null) {
			resourcesEdgeEffect = new ResourcesEdgeEffect(super.getResources());
		}
		return resourcesEdgeEffect;
	}

	public void setEdgeEffectColor(int color) {
		edgeEffectColor = color;
		if (resourcesEdgeEffect != null) {
			for (Drawable drawable : resourcesEdgeEffect.edgeEffectDrawables) {
				resourcesEdgeEffect.tint(drawable);
			}
		}
	}

	/**
	 * Resources over the same assets whose edge and glow pictures come out tinted with the glow colour; the ones
	 * handed out are kept, so that a colour set later tints them too.
	 */
	private class ResourcesEdgeEffect extends Resources {

		private final int overscrollEdge;
		private final int overscrollGlow;
		private final List<Drawable> edgeEffectDrawables = new ArrayList<Drawable>();

		@SuppressWarnings("deprecation")
		ResourcesEdgeEffect(Resources resources) {
			super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
			overscrollEdge = getIdentifier("overscroll_edge", "drawable", "android");
			overscrollGlow = getIdentifier("overscroll_glow", "drawable", "android");
		}

		@Override
		@SuppressWarnings("deprecation")
		public Drawable getDrawable(int id) throws NotFoundException {
			Drawable drawable = super.getDrawable(id);
			if (id == overscrollEdge || id == overscrollGlow) {
				// Mutated, so that the tint stays off the platform's other edge effects.
				drawable = drawable.mutate();
				tint(drawable);
				edgeEffectDrawables.add(drawable);
			}
			return drawable;
		}

		private void tint(Drawable drawable) {
			// The colour over each picture's own alpha.
			drawable.setColorFilter(edgeEffectColor, PorterDuff.Mode.SRC_IN);
		}
	}
}
