/*
 * Looks up resources by name in the app's own package through Resources.getIdentifier, so callers
 * can refer to layouts, strings, styles, drawables, ids and colors without a compiled R class.
 * Every typed getter funnels into getResourceId with the matching type name.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
     * rather than an exception here.
     */
    public static int getResourceId(Context mContext, String resourceName, String resourceType) {
        return mContext.getResources().getIdentifier(resourceName, resourceType,
                mContext.getPackageName());
    }

    public static int getDrawableId(Context mContext, String resourceName) {
        return getResourceId(mContext, resourceName, "drawable");
    }

    public static Drawable getDrawable(Context mContext, String res) {
        // An unknown name gives id 0, which makes ContextCompat.getDrawable throw
        // Resources.NotFoundException.
        return ContextCompat.getDrawable(mContext, getDrawableId(mContext, res));
    }

    public static int getLayoutId(Context mContext, String resourceName) {
        return getResourceId(mContext, resourceName, "layout");
    }

    public static String getString(Context mContext, String resourceName) {
        // The string is resolved in the current configuration's locale; an unknown name gives id 0
        // and getString throws Resources.NotFoundException.
        return mContext.getResources().getString(getStringId(mContext, resourceName));
    }

    public static int getStringId(Context mContext, String resourceName) {
        return getResourceId(mContext, resourceName, "string");
    }

    public static int getStyleId(Context mContext, String resourceName) {
        return getResourceId(mContext, resourceName, "style");
    }

    public static int getViewId(Context mContext, String resourceName) {
        return getResourceId(mContext, resourceName, "id");
    }
    /***
     * 获取自定义颜色
     */
    public static int getColor(Context mContext, String color_name) {
        // Looked up under the "color" type; an unknown name throws Resources.NotFoundException
        // from ContextCompat.getColor.
        return ContextCompat.getColor(mContext, getResourceId(mContext, color_name, "color"));
    }
}
