package widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Text view that applies the line height of its text appearance when the theme enables it.
 *
 * <p>A line height already set through the view's own attributes takes precedence over the one
 * from the text appearance.
 */
public class AppearanceTextView extends AppCompatTextView {

  public AppearanceTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public AppearanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    // The theme wrapper is applied before the superclass constructor, which reads styled
    // attributes through the context it is given.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);

    // This runs after super, so getContext() returns the wrapped context. defStyleRes is always 0
    // on this path.
    applyThemeAppearance(attrs, defStyleAttr, 0 /* defStyleRes */);
  }

  /** Applies the line height defined in the given text appearance style, if any. */
  private void applyLineHeight(Resources.Theme theme, int styleRes) {
    TypedArray ctMetricStyles =
        theme.obtainStyledAttributes(styleRes, R.styleable.MaterialTextAppearance);
    // Use the first line height attribute that is set.
    int ctLh =
        findFirstLineHeight(
            getContext(),
            ctMetricStyles,
            R.styleable.MaterialTextAppearance_android_lineHeight,
            R.styleable.MaterialTextAppearance_lineHeight);
    // The height is read before recycling, because the array must not be used afterwards.
    ctMetricStyles.recycle();

    // A negative result means no line height attribute in the appearance was set. A height of 0 is
    // still applied.
    if (ctLh >= 0) {
      setLineHeight(ctLh);
    }
  }

  private static boolean shouldApplyAppearance(Context context) {
    return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
  }

  private static int resolveStyleResourceId(Resources.Theme theme,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray appearance =
        theme.obtainStyledAttributes(
            attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
    // This is -1 when neither the view's attributes nor its default style assign a text
    // appearance.
    int styleRes = appearance.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
    appearance.recycle();
    return styleRes;
  }

  /**
   * If the theme enables it and the view's attributes don't set a line height, applies the line
   * height of the text appearance assigned to the view.
   */
  private void applyThemeAppearance(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    Context context = getContext();
    if (!shouldApplyAppearance(context)) {
      return;
    }
    Resources.Theme theme = context.getTheme();
    // This is checked before the appearance is resolved, so a line height from the view's own
    // attributes always wins.
    if (hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
      // Don't override a line height set through the view's attributes.
      return;
    }
    int styleRes = resolveStyleResourceId(theme, attrs, defStyleAttr, defStyleRes);
    if (styleRes != -1) {
      applyLineHeight(theme, styleRes);
    }
  }

  private static int findFirstLineHeight(Context context, TypedArray a, int... ids) {
    int height = -1;
    // The loop stops at the first id that yields a non-negative size. Example: with ids {A, B}, A
    // unset and B at 24px, it returns 24. If both are unset, it returns -1.
    for (int i = 0; i < ids.length && height < 0; i++) {
      height = MaterialResources.getDimensionPixelSize(context, a, ids[i], -1);
    }
    return height;
  }

  /**
   * Checks if line height is already set in the view's attributes.
   */
  private static boolean hasLineHeightAttr(
      Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray styledAttributes =
        theme.obtainStyledAttributes(
            attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
    int height =
        findFirstLineHeight(
            context,
            styledAttributes,
            R.styleable.MaterialTextView_android_lineHeight,
            R.styleable.MaterialTextView_lineHeight);
    styledAttributes.recycle();
    // Any result other than -1 counts as set, including 0.
    return height != -1;
  }

  @Override
  public void setTextAppearance(Context context, int resid) {
    super.setTextAppearance(context, resid);
    // Unlike construction, this applies the appearance's line height even when the view's
    // attributes set one.
    if (shouldApplyAppearance(context)) {
      applyLineHeight(context.getTheme(), resid);
    }
  }

}
