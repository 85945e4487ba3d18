/*
 * Looks up a view by id and applies one change to it. The Activity overloads search the window's
 * content and the View overloads search only that view's subtree. Most setters return the view
 * they changed so the caller can keep using it. The found view is typed by the local it is
 * assigned to. So an id that is missing makes findViewById return null and the next call throw
 * NullPointerException, and an id of a view of another type throws ClassCastException.
 */
package com.sellevia.kiralibrary.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds a view by id in an Activity or inside a View and sets its text, image, colour,
 * background, visibility or click listener in one call.
 */
public class ViewTools {

    public static TextView setStringToTextView(Activity activity, int id, CharSequence text) {
        TextView textView = activity.findViewById(id);
        textView.setText(text);
        return textView;
    }

    /**
     * Searches only this view and its descendants, such as an inflated list item or fragment
     * layout. An id that exists elsewhere in the window is not found here.
     */
    public static TextView setStringToTextView(View view, int id, CharSequence text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        return textView;
    }

    public static EditText setStringToEditText(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        editText.setText(text);
        return editText;
    }

    public static EditText setStringToEditText(View view, int id, String text) {
        EditText editText = view.findViewById(id);
        editText.setText(text);
        return editText;
    }

    /**
     * The EditText's text, trimmed of leading and trailing spaces.
     */
    public static String getStringFromEdittext(Activity activity, int id) {
        // trim drops leading and trailing whitespace, e.g. "  abc " gives "abc". An empty or blank
        // field gives "", never null.
        EditText editText = activity.findViewById(id);
        return editText.getText().toString().trim();
    }

    public static String getStringFromEdittext(View view, int id) {
        EditText editText = view.findViewById(id);
        return editText.getText().toString().trim();
    }

    public static View setViewClickListener(Activity activity, int id, View.OnClickListener listener) {
        View v = activity.findViewById(id);
        v.setOnClickListener(listener);
        return v;
    }

    public static View setViewClickListener(View view, int id, View.OnClickListener listener) {
        View v = view.findViewById(id);
        v.setOnClickListener(listener);
        return v;
    }

    /**
     * GONE removes the view from layout, so its space is freed, unlike INVISIBLE; setVisible
     * brings it back.
     */
    public static void setGone(Activity activity, int id) {
        activity.findViewById(id).setVisibility(View.GONE);
    }

    public static void setGone(View view, int id) {
        view.findViewById(id).setVisibility(View.GONE);
    }

    public static void setVisible(Activity activity, int id) {
        activity.findViewById(id).setVisibility(View.VISIBLE);
    }

    public static void setVisible(View view, int id) {
        view.findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * Whether the view is VISIBLE (not INVISIBLE or GONE).
     */
    public static boolean isShow(Activity activity, int id) {
        // INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the ImageView's image (its src, despite the name) to a drawable resource.
     */
    public static ImageView setImageViewBackround(Activity activity, int id, int resId) {
        ImageView imageView = activity.findViewById(id);
        imageView.setImageResource(resId);
        return imageView;
    }

    public static ImageView setImageViewBackround(View view, int id, int resId) {
        ImageView imageView = view.findViewById(id);
        imageView.setImageResource(resId);
        return imageView;
    }

    /**
     * Sets the image of the ImageView found in view, decoding the resource with the activity's
     * resources.
     */
    public static ImageView setImageViewBackround(Activity activity, View view, int id, int resId) {
        ImageView imageView = view.findViewById(id);
        imageView.setImageBitmap(PictureUtil.readBitMap(activity, resId));
        return imageView;
    }

    public static ImageView setImageViewBitmap(Activity activity, int id, Bitmap bitmap) {
        ImageView imageView = activity.findViewById(id);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    /**
     * color is an ARGB int, e.g. 0xFFFF0000 for opaque red, not a colour resource id.
     */
    public static TextView setTextViewTextColor(Activity activity, int id, int color) {
        TextView textView = activity.findViewById(id);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * Sets the text colour from a colour string such as "#ffffff" or "#80ffffff".
     */
    public static TextView setTextViewTextColor(Activity activity, int id, String color) {
        TextView textView = activity.findViewById(id);
        // parseColor accepts #RRGGBB, #AARRGGBB or a colour name, and throws
        // IllegalArgumentException for anything else, e.g. "ffffff" without the '#'.
        textView.setTextColor(Color.parseColor(color));
        return textView;
    }

    public static TextView setTextViewTextColor(View view, int id, int color) {
        TextView textView = view.findViewById(id);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * resId may name a drawable or a colour resource; it replaces the view's whole background.
     */
    public static void setBackgroundResource(Activity activity, int id, int resId) {
        activity.findViewById(id).setBackgroundResource(resId);
    }

    /**
     * Like setTextViewTextColor, color is an ARGB value, not a resource id.
     */
    public static void setBackgroundColor(View view, int id, int color) {
        view.findViewById(id).setBackgroundColor(color);
    }

    /**
     * Underlines the TextView's text.
     */
    public static void setBelowLine(TextView textView) {
        // The underline bit is ORed into the current flags, so flags already set, such as
        // strike-through, are kept. Anti-aliasing smooths the underline's edges.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }
}
