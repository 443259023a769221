/*
 * Turns attribute strings from card XML into colors, drawables, sizes and text. Values starting
 * with "#" are parsed as colors, "http" URLs go to ImageDownloader, and "@color/", "@drawable/",
 * "@dimen/" and "@string/" references are resolved by reflection: the text after the prefix is
 * looked up as a field on the matching resource class held in BloomBaseApplication, and that
 * field's int is the resource id. Lookup errors are caught and logged, leaving the view unchanged
 * or returning a fallback.
 */
package com.quavolin.core.pagecard;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.R;
import com.quavolin.core.download.image.ImageDownloadStateListener;
import com.quavolin.core.download.image.ImageDownloader;

import java.lang.reflect.Field;

public class ViewResLoader {
    // 给view 设置backgroud和src,判断url,drawable,color,
    public static void setBackground(View view, String atts, String imageName) {
        // Nothing is done unless both the drawable and color classes are available, even for "#"
        // values that need neither.
        if (null == view || BloomBaseApplication.sDrawableCls == null || BloomBaseApplication.sColorCls == null)
            return;
        if (TextUtils.isEmpty(imageName))
            return;
        // The attribute name is stored on the view before any branch runs, so it is set even when
        // the value matches no prefix.
        view.setTag(R.id.imageview_atts, atts);

        if (imageName.startsWith("#")) {
            view.setBackgroundColor(Color.parseColor(imageName));
        } else if (imageName.startsWith("@color/")) {
            String targetColorName = imageName.replace("@color/", "");
            try {
                // getInt on a static field ignores its object argument, so passing the name string
                // works; a name with no such field throws NoSuchFieldException into the catch.
                Field field = BloomBaseApplication.sColorCls.getDeclaredField(targetColorName);
                int color = BloomBaseApplication.getInstance().getResources().getColor(field.getInt(targetColorName));
                view.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imageName.startsWith("http")) {
            // Any value starting with "http", https included, is handed to the downloader for the
            // view.
            ImageDownloader.getInstance().download(view, imageName);
        } else if (imageName.startsWith("@drawable/")) {
            String targetDrawableName = imageName.replace("@drawable/", "");
            try {
                Field field = BloomBaseApplication.sDrawableCls.getDeclaredField(targetDrawableName);
                // An ImageView whose attribute name contains "src" gets the drawable as its image;
                // any other view or attribute, such as background, gets it as the background.
                if (view instanceof ImageView && atts.contains("src")) {
                    ((ImageView) view).setImageResource(field.getInt(targetDrawableName));
                } else {
                    view.setBackgroundResource(field.getInt(targetDrawableName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * atts picks the target, ignoring case: textColor or color sets the text color, textColorHint
     * sets the hint color, and any other name changes nothing.
     */
    public static void setTextColor(TextView view, String atts, String colorName) {
        if (null == view || atts == null || BloomBaseApplication.sDrawableCls == null || BloomBaseApplication.sColorCls == null)
            return;
        if (TextUtils.isEmpty(colorName))
            return;

        if (colorName.startsWith("#")) {
            if (atts.equalsIgnoreCase("textColor") || atts.equalsIgnoreCase("color")) {
                view.setTextColor(Color.parseColor(colorName));
            } else if (atts.equalsIgnoreCase("textColorHint")) {
                view.setHintTextColor(Color.parseColor(colorName));
            }
        } else if (colorName.startsWith("@color/")) {
            String targetColorName = colorName.replace("@color/", "");
            // colorName becomes the stripped name, so the @drawable/ check below is made against
            // that stripped name.
            colorName = targetColorName;
            try {
                Field field = BloomBaseApplication.sColorCls.getDeclaredField(targetColorName);
                if (atts.equalsIgnoreCase("textColor") || atts.equalsIgnoreCase("color")) {
                    view.setTextColor(BloomBaseApplication.getInstance().getResources().getColor(field.getInt(targetColorName)));
                } else if (atts.equalsIgnoreCase("textColorHint")) {
                    view.setHintTextColor(BloomBaseApplication.getInstance().getResources().getColor(field.getInt(targetColorName)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A separate if rather than else-if: "@drawable/x" matches neither branch above, then
        // loads x as a ColorStateList so the color can vary by state.
        if (colorName.startsWith("@drawable/")) {
            String targetColorName = colorName.replace("@drawable/", "");
            try {
                Field field = BloomBaseApplication.sDrawableCls.getDeclaredField(targetColorName);
                if (atts.equalsIgnoreCase("textColor") || atts.equalsIgnoreCase("color")) {
                    view.setTextColor(BloomBaseApplication.getInstance().getResources().getColorStateList(field.getInt(targetColorName)));
                } else if (atts.equalsIgnoreCase("textColorHint")) {
                    view.setHintTextColor(BloomBaseApplication.getInstance().getResources().getColorStateList(field.getInt(targetColorName)));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public static void setButton(final CompoundButton view, String atts, String drawableName) {
        if (null == view || BloomBaseApplication.sDrawableCls == null)
            return;
        if (TextUtils.isEmpty(drawableName))
            return;
        if (TextUtils.equals(drawableName, "@null")) {
            view.setButtonDrawable(null);
        } else if (drawableName.startsWith("http")) {
            ImageDownloader.getInstance().download(drawableName, new ImageDownloadStateListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    view.setButtonDrawable(new BitmapDrawable(bitmap));
                }

                @Override
                public void loadSuccess(Bitmap bitmap, String localPath) {

                }

                @Override
                public void loadSuccess(View view, Bitmap bitmap, String localPath) {

                }

                @Override
                public void loading() {

                }

                @Override
                public void loadFailed() {

                }
            });
        } else if (drawableName.startsWith("@drawable/")) {
            String targetDrawableName = drawableName.replace("@drawable/", "");
            try {
                Field field = BloomBaseApplication.sDrawableCls.getDeclaredField(targetDrawableName);
                view.setButtonDrawable(field.getInt(targetDrawableName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getSizeByDimenName(String resName) {

        if (resName.startsWith("@dimen/")) {
            if (BloomBaseApplication.sDimenCls == null) {
                return -1;
            }
            String targetDimenName = resName.replace("@dimen/", "");
            try {
                Field field = BloomBaseApplication.sDimenCls.getDeclaredField(targetDimenName);
                int match = BloomBaseApplication.getInstance().getResources().getDimensionPixelSize(field.getInt(targetDimenName));
                return match;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return -1;
    }

    public static String getTextByStringName(String resName) {
        if (resName.startsWith("@string/")) {
            if (BloomBaseApplication.sStringCls == null) {
                return "";
            }
            String targetName = resName.replace("@string/", "");
            try {
                Field field = BloomBaseApplication.sStringCls.getDeclaredField(targetName);
                return BloomBaseApplication.getInstance().getString(field.getInt(targetName));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            return resName;
        }
        return "";
    }

    public static int getColor(String colorName) {
        if (colorName.startsWith("#")) {
            return Color.parseColor(colorName);
        } else if (colorName.startsWith("@color/")) {
            String targetColorName = colorName.replace("@color/", "");
            try {
                Field field = BloomBaseApplication.sColorCls.getDeclaredField(targetColorName);
                return BloomBaseApplication.getInstance().getResources().getColor(field.getInt(targetColorName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static Drawable getDrawable(String drawableName) {
        if (drawableName.startsWith("@drawable/")) {
            String targetDrawableName = drawableName.replace("@drawable/", "");
            try {
                Field field = BloomBaseApplication.sDrawableCls.getDeclaredField(targetDrawableName);
                return BloomBaseApplication.getInstance().getResources().getDrawable(field.getInt(targetDrawableName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
