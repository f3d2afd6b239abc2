/*
 * Full-screen dialog that shows a captured face picture and lets the user put text tags on it
 * before sharing it or saving it to the gallery. The caller passes the bitmap, look, face points
 * and mirroring through setShareData before the dialog starts, and onStart then displays the
 * bitmap. Tags are TagViews added to a FrameLayout overlay: custom tags come from the text field,
 * and product tags are placed at face points for the layers of the look. One tag at a time is
 * selected. Dragging on the overlay moves it, and the validate and erase buttons edit or remove
 * it. When tags are visible, renderSharePicture draws the overlay over a copy of the bitmap.
 */
package com.tellenia.tellenia.dialogs;

import android.animation.Animator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tellenia.tellenia.SimulatorActivity;
import com.tellenia.tellenia.util.ImageSaver;
import com.tellenia.tellenia.util.PermissionHelper;
import com.tellenia.tellenia.views.TagView;
import com.zaldania.beautykit.device.ColorUtils;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Look;
import com.yacaimeiyan.bdhaomeili.R;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class ShareDialog extends DialogFragment implements View.OnTouchListener {

    private static final String TAG = ShareDialog.class.getName();
    @BindView(R.id.tag_validate)
    TextView mViewTagValidate;
    @BindView(R.id.tag_erase)
    TextView mViewTagErase;
    @BindView(R.id.viewbottom_action_tag_custom)
    LinearLayout mViewbottomActionTagCustom;
    @BindView(R.id.viewbottom_action_share)
    LinearLayout mViewViewbottomActionShare;
    @BindView(R.id.viewbottom_action_gallery)
    LinearLayout mViewViewbottomActionGallery;
    @BindView(R.id.viewbottom_action_tag_custom_picture)
    ImageView mViewbottomActionTagCustomPicture;
    @BindView(R.id.viewbottom_action_tag_custom_text)
    TextView mViewbottomActionTagCustomText;
    @BindView(R.id.viewbottom_action_product_tag_picture)
    ImageView mViewActionProductTagPicture;
    @BindView(R.id.viewbottom_action_product_tag_text)
    TextView mViewActionProductTagText;
    @BindView(R.id.viewbottom_action_tag)
    LinearLayout mViewActionTag;
    @BindView(R.id.tags)
    View mViewTags;
    @BindView(R.id.view_share)
    ImageView mViewSharePicture;
    @BindView(R.id.tag_edittext)
    EditText mViewTagEdittext;
    @BindView(R.id.layout_tag_informations)
    LinearLayout mViewLayoutTagInformations;
    @BindView(R.id.tag_layout)
    FrameLayout mViewTagLayout;
    @BindView(R.id.product_tags)
    View mViewProductTags;
    Dialog dialog;
    /**
     * Distance from the finger to the selected tag's position, recorded on ACTION_DOWN so the tag
     * keeps that offset while it is dragged.
     */
    float touchOffsetX;
    float touchOffsetY;
    @BindView(R.id.viewbottom_action_text)
    TextView mViewActionTagText;
    @BindView(R.id.viewbottom_action_picture)
    ImageView mViewActionTagPicture;
    private Bitmap sourceBitmap;
    private Look look;
    private int screenHeight;
    private int screenWidth;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * The tag that dragging, validate and erase act on. When it is null, validate creates a new
     * tag instead.
     */
    private TagView selectedTag;
    /**
     * Whether the tag overlay is showing. This also decides whether tags are drawn into the saved
     * or shared picture.
     */
    private boolean tagsVisible = false;
    private boolean productTagsShown = false;
    /**
     * True while the text panel is open to create a new custom tag.
     */
    private boolean customTagMode = false;
    /**
     * Set through setShareData. It flips which side product tags extend toward.
     */
    private boolean mirrored = false;
    private List<TagView> customTags = new LinkedList<>();
    private List<TagView> productTags = new LinkedList<>();
    /**
     * Face landmark points read at fixed indexes in addProductTags. The highest index used is 144,
     * so the list needs at least 145 entries when the look has branded layers.
     */
    private List<Point> facePoints;

    /**
     * With tags visible, returns a new ARGB_8888 bitmap of the source size, with the source drawn
     * first and the overlay view drawn over it at the origin. Without tags, it returns the source
     * bitmap itself, not a copy.
     */
    private Bitmap renderSharePicture() {
        Bitmap result;
        if (tagsVisible) {
            result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            mViewTagLayout.draw(canvas);
        } else {
            result = sourceBitmap;
        }
        return result;
    }

    /**
     * Places a new tag with its top-left corner at (x, y) in the overlay, selects it and records
     * it in customTags. Gravity is false when the tag's horizontal centre falls at or left of the
     * screen middle, and true otherwise.
     */
    private void addCustomTag(int x, int y, String text) {

        final TagView tag = new TagView(getActivity());
        tag.setText(text);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        if (tag.getMeasuredWidth() / 2 + x <= screenWidth / 2) {
            tag.setGravity(false);
        } else {
            tag.setGravity(true);
        }

        mViewTagLayout.addView(tag, layoutParams);
        selectedTag = tag;
        customTags.add(tag);

        // Touching a tag selects it and opens the text panel with its current text, so validate
        // then renames it in place. Returning true consumes the gesture, so touches that start on
        // a tag do not reach the overlay's drag listener.
        tag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectedTag = tag;
                mViewLayoutTagInformations.setVisibility(View.VISIBLE);
                mViewLayoutTagInformations.setVisibility(View.VISIBLE);
                mViewTagEdittext.setText(tag.getText());
                return true;
            }
        });
        selectedTag = tag;
    }


    /**
     * Anchors a tag at a face point. If leftToRight is false, the tag starts half a small-image
     * height left of x. If it is true, the tag is shifted left by its measured width so it ends at
     * x. Either way it is centred vertically on y by half its measured height, and its gravity is
     * the opposite of leftToRight. Product tags are tracked apart from custom ones so
     * clearProductTags can remove them as a group.
     */
    private void addProductTag(int x, int y, String text, boolean leftToRight) {

        final TagView tag = new TagView(getActivity());
        tag.setText(text);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        if (!leftToRight) {
            layoutParams.leftMargin = x - (int) (getActivity().getResources().getDimension(R.dimen.image_height_small) / 2);
        } else {
            layoutParams.leftMargin = x - tag.getMeasuredWidth();
        }
        layoutParams.topMargin = y - tag.getMeasuredHeight() / 2;
        tag.setGravity(!leftToRight);

        mViewTagLayout.addView(tag, layoutParams);
        selectedTag = tag;
        productTags.add(tag);

        tag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectedTag = tag;
                mViewLayoutTagInformations.setVisibility(View.VISIBLE);
                mViewTagEdittext.setText(tag.getText());
                return true;
            }
        });
        selectedTag = tag;
    }

    /**
     * A custom tag created from the text field appears at a fixed (100, 100) offset in the
     * overlay, and the user drags it from there.
     */
    private void addDefaultCustomTag(String text) {
        addCustomTag(100, 100, text);
    }

    /**
     * Inserts an untitled JPEG entry into external MediaStore images, writes the rendered picture
     * into it at quality 100, and sends its URI through an ACTION_SEND chooser. A write failure is
     * only printed to stderr, and the intent is still sent with the URI. The chooser is started
     * from the activity, so its result goes to the activity rather than this fragment.
     */
    private void shareImage() {
        Bitmap picture = renderSharePicture();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream outputStream = getActivity().getContentResolver().openOutputStream(uri);
            picture.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

        } catch (Exception e) {
            System.err.println(e.toString());
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        getActivity().startActivityForResult(Intent.createChooser(share, "Share Image"), 99);
    }

    /**
     * Removes every product tag view from the overlay and starts a fresh list, leaving custom tags
     * in place.
     */
    private void clearProductTags() {
        if (productTags != null) {
            for (TagView tagView : productTags) {
                mViewTagLayout.removeView(tagView);
            }
        }
        productTags = new LinkedList<>();
    }

    /**
     * Walks the look's layers and adds a tag for each layer whose product has an external brand
     * colour. Each tag is placed from fixed face-point indexes chosen by shape type. The default
     * direction is the opposite of mirrored, while foundation, blush and eyeliner use mirrored
     * itself. Blush and eyeshadow get a tag only for their first qualifying layer, as tracked by
     * the two flags. The tag text is the range title, a space, and the colour reference.
     */
    private void addProductTags() {
        if (look != null) {
            boolean blush = false;
            boolean eyeshadow = false;

            for (Layer layer : look.layers) {
                int x = -1;
                int y = -1;
                boolean show = true;
                boolean leftToRight = !mirrored;

                if (ColorUtils.hasExternalBrandColor(layer.product)) {
                    Point p0, p1;
                    switch (layer.shape.type) {
                        case LIPSTICK:
                            p0 = facePoints.get(107);
                            p1 = facePoints.get(83);
                            x = p0.x;
                            // Horizontal position comes from p0, and the vertical position is
                            // halfway between the two points: p0.y 400 and p1.y 460 give y 430.
                            y = p0.y + (p1.y - p0.y) / 2;
                            break;
                        case FOUNDATION:
                            p0 = facePoints.get(135);
                            p1 = facePoints.get(49);
                            x = p0.x;
                            y = p0.y + (p1.y - p0.y) / 2;
                            leftToRight = mirrored;
                            show = true;
                            break;
                        case BLUSH:
                            p0 = facePoints.get(69);
                            p1 = facePoints.get(18);
                            // Blush takes the horizontal midpoint and p0's height: x values of 200
                            // and 300 give 250.
                            x = p0.x + (p1.x - p0.x) / 2;
                            y = p0.y;
                            leftToRight = mirrored;
                            if (blush) {
                                show = false;
                            } else {
                                show = true;
                                blush = true;
                            }
                            break;
                        case EYESHADOW:
                            p0 = facePoints.get(144);
                            p1 = facePoints.get(20);
                            x = p0.x;
                            y = p0.y + (p1.y - p0.y) / 2;
                            if (eyeshadow) {
                                show = false;
                            } else {
                                show = true;
                                eyeshadow = true;
                            }
                            break;
                        case EYELINER:
                            p0 = facePoints.get(27);
                            x = p0.x;
                            y = p0.y;
                            leftToRight = mirrored;
                            show = true;
                            break;
                        default:
                    }
                }

                // -1 means no position. A layer without a brand colour, or of a type not handled
                // above, keeps it and gets no tag.
                if (x != -1 && y != -1 && show) {
                    addProductTag(x, y, layer.product.range.title + " " + layer.product.colorRef, leftToRight);
                }
            }
        }
    }

    /**
     * Must be called before the dialog starts: onStart shows the bitmap only if one is set, and
     * product tags need the face points. All four values are kept by reference.
     */
    public void setShareData(Bitmap bitmap, Look look, List<Point> facePoints, boolean mirrored) {
        sourceBitmap = bitmap;
        this.look = look;
        this.facePoints = facePoints;
        this.mirrored = mirrored;
    }

    @OnClick(R.id.viewbottom_action_back)
    public void onClickBack(View v) {
        dismiss();
    }

    /**
     * Saves the picture as currently rendered, including tags only while the overlay is visible.
     * The toast is shown without checking how the save turned out.
     */
    @OnClick(R.id.viewbottom_action_gallery)
    public void onClickGallery(View view) {
        Bitmap toSave = renderSharePicture();
        ImageSaver.saveToGallery(getActivity().getContentResolver(), toSave, "", "");
        Toast.makeText(getActivity(), getString(R.string.information_gallery_added), Toast.LENGTH_SHORT).show();
    }

    /**
     * The host activity must be a SimulatorActivity; otherwise the cast throws ClassCastException.
     */
    @OnClick(R.id.viewbottom_action_home)
    public void onClickHome() {
        ((SimulatorActivity) getActivity()).goHome();
    }

    /**
     * On Android 6.0 and later, without storage permission, it requests permission through
     * PermissionHelper and returns without sharing. Earlier versions share at once.
     */
    @OnClick(R.id.viewbottom_action_share)
    public void onClickShare(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper permissionHelper = new PermissionHelper(getActivity());
            if (!permissionHelper.hasStoragePermission()) {
                permissionHelper.requestStoragePermission();
                return;
            }
        }
        shareImage();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Removes the title bar, which must be requested before the dialog's content is set. It then
     * inflates the layout, binds the annotated views with ButterKnife, and records the screen size
     * in pixels for tag gravity checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_share, container, false);
        ButterKnife.bind(this, view);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only request code 2 is handled: it shares when the first result is a grant. Other codes and
     * denials are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                }
            }
        }
    }

    /**
     * Runs after super.onStart has shown the dialog. It makes the window transparent and
     * full-screen, then displays the source bitmap if one was set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (sourceBitmap != null) {
                mViewSharePicture.setImageBitmap(sourceBitmap);
            }
        }
    }

    /**
     * Drag handler for the overlay, attached only while tags are visible. ACTION_DOWN stores the
     * offset between the tag and the raw finger position. ACTION_MOVE moves the tag to the finger
     * plus that offset with a zero-length animation and re-checks gravity. For example, a tag at x
     * 300 with the finger at 320 gives an offset of -20, so a finger at 500 puts the tag at 480.
     * Other actions return false, and with no selected tag every event returns true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (selectedTag != null) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = selectedTag.getX() - event.getRawX();
                    touchOffsetY = selectedTag.getY() - event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    selectedTag.animate()
                            .x(event.getRawX() + touchOffsetX)
                            .y(event.getRawY() + touchOffsetY)
                            .setDuration(0)
                            .start();
                    if (selectedTag.getX() + selectedTag.getMeasuredWidth() / 2 <= screenWidth / 2) {
                        selectedTag.setGravity(false);
                    } else {
                        selectedTag.setGravity(true);
                    }
                    break;

                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Toggles the overlay and the tag toolbar. Showing them attaches the drag listener and fades
     * the toolbar in. Hiding them detaches the listener and hides the overlay at once, but hides
     * the toolbar only when the 500 ms fade-out ends, so the fade stays visible.
     */
    @OnClick(R.id.viewbottom_action_tag)
    public void onClickTags() {
        tagsVisible = !tagsVisible;
        if (tagsVisible) {
            mViewTagLayout.setVisibility(View.VISIBLE);
            mViewTagLayout.setOnTouchListener(this);
            YoYo.with(Techniques.FadeIn).duration(500).playOn(mViewTags);
            mViewTags.setVisibility(View.VISIBLE);
        } else {
            mViewTagLayout.setVisibility(View.GONE);
            mViewTagLayout.setOnTouchListener(null);
            YoYo.with(Techniques.FadeOut).duration(500).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animation) {
                    mViewTags.setVisibility(View.GONE);
                }
            }).playOn(mViewTags);
        }
    }

    @OnClick({R.id.tag_validate, R.id.tag_erase, R.id.viewbottom_action_product_tag, R.id.viewbottom_action_tag_custom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Hides the keyboard if a view has focus. With no selected tag, it creates a custom
            // tag from the text field and leaves custom-tag mode; otherwise it renames the
            // selected tag.
            case R.id.tag_validate:
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (selectedTag == null) {
                    addDefaultCustomTag(mViewTagEdittext.getText().toString());
                    customTagMode = false;
                    mViewLayoutTagInformations.setVisibility(View.GONE);
                } else {
                    selectedTag.setText(mViewTagEdittext.getText().toString());
                    mViewLayoutTagInformations.setVisibility(View.GONE);
                }
                break;
            // Removes the selected tag's view from the overlay and clears and closes the text
            // panel.
            case R.id.tag_erase:
                if (selectedTag != null) {
                    mViewTagLayout.removeView(selectedTag);
                }
                mViewTagEdittext.setText("");
                mViewLayoutTagInformations.setVisibility(View.GONE);
                break;
            case R.id.viewbottom_action_product_tag:
                // Product tags need face points, so with none the button does nothing. Otherwise
                // each press toggles between adding and clearing them.
                if (facePoints != null && facePoints.size() > 0) {
                    if (!productTagsShown) {
                        addProductTags();
                        productTagsShown = true;
                    } else {
                        clearProductTags();
                        productTagsShown = false;
                    }
                }
                break;
            // Entering custom-tag mode clears the selection so that validate creates a new tag,
            // and opens an empty text panel. Pressing again closes the panel.
            case R.id.viewbottom_action_tag_custom:
                if (!customTagMode) {
                    selectedTag = null;
                    customTagMode = true;
                    mViewTagEdittext.setText("");
                    mViewLayoutTagInformations.setVisibility(View.VISIBLE);
                } else {
                    customTagMode = false;
                    mViewLayoutTagInformations.setVisibility(View.GONE);
                }
                break;
        }
    }
}
