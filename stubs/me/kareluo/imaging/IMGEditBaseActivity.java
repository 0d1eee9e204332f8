// Stand-in for the Imaging image editor (me.kareluo.imaging), which no registry here serves:
// the editor screen: the image view over a bar of modes (doodle, text, mosaic, clip), undo, a row
// of pen colours and cancel/done; in clip mode a bar of cancel, reset, rotate and done. Each button
// calls the hook that a subclass fills in.
package me.kareluo.imaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;
import me.kareluo.imaging.view.IMGView;

public abstract class IMGEditBaseActivity extends Activity implements View.OnClickListener {

    public static final int OP_HIDE = -1;
    public static final int OP_NORMAL = 0;
    public static final int OP_CLIP = 1;
    public static final int OP_SUB_DOODLE = 0;
    public static final int OP_SUB_MOSAIC = 1;

    private static final int[] PEN_COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.BLUE, Color.MAGENTA};

    protected IMGView mImgView;
    private LinearLayout mOpNormal;
    private LinearLayout mOpClip;
    private LinearLayout mOpSub;
    private Button mDoodleButton;
    private Button mMosaicButton;
    private Button mClipButton;
    private Button mTextButton;
    private Button mUndoButton;
    private Button mDoneButton;
    private Button mCancelButton;
    private Button mClipCancelButton;
    private Button mClipDoneButton;
    private Button mClipResetButton;
    private Button mClipRotateButton;
    private int mPenColor = Color.RED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(buildViews());
        mImgView.setImageBitmap(bitmap);
        onCreated();
    }

    private View buildViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mImgView = new IMGView(this);
        root.addView(mImgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        mOpSub = new LinearLayout(this);
        for (final int color : PEN_COLORS) {
            Button swatch = new Button(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPenColor = color;
                    onColorChanged(color);
                }
            });
            mOpSub.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        bottom.addView(mOpSub);
        mOpNormal = new LinearLayout(this);
        mCancelButton = button(mOpNormal, "Cancel");
        mDoodleButton = button(mOpNormal, "Doodle");
        mTextButton = button(mOpNormal, "Text");
        mMosaicButton = button(mOpNormal, "Mosaic");
        mClipButton = button(mOpNormal, "Clip");
        mUndoButton = button(mOpNormal, "Undo");
        mDoneButton = button(mOpNormal, "Done");
        bottom.addView(mOpNormal);
        mOpClip = new LinearLayout(this);
        mClipCancelButton = button(mOpClip, "Cancel");
        mClipResetButton = button(mOpClip, "Reset");
        mClipRotateButton = button(mOpClip, "Rotate");
        mClipDoneButton = button(mOpClip, "Done");
        bottom.addView(mOpClip);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOpDisplay(OP_NORMAL);
        setOpSubDisplay(OP_HIDE);
        return root;
    }

    private Button button(LinearLayout bar, String label) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** The screen is built and the image shown. */
    public void onCreated() {
    }

    @Override
    public void onClick(View v) {
        if (v == mDoodleButton) {
            onModeClick(IMGMode.DOODLE);
        } else if (v == mTextButton) {
            onTextModeClick();
        } else if (v == mMosaicButton) {
            onModeClick(IMGMode.MOSAIC);
        } else if (v == mClipButton) {
            onModeClick(IMGMode.CLIP);
        } else if (v == mUndoButton) {
            onUndoClick();
        } else if (v == mDoneButton) {
            onDoneClick();
        } else if (v == mCancelButton) {
            onCancelClick();
        } else if (v == mClipCancelButton) {
            onCancelClipClick();
        } else if (v == mClipDoneButton) {
            onDoneClipClick();
        } else if (v == mClipResetButton) {
            onResetClipClick();
        } else if (v == mClipRotateButton) {
            onRotateClipClick();
        }
    }

    /** Shows the sub-bar of the current mode: colours while doodling. */
    public void updateModeUI() {
        IMGMode mode = mImgView.getMode();
        setOpSubDisplay(mode == IMGMode.DOODLE ? OP_SUB_DOODLE : OP_HIDE);
    }

    /** Asks for a text and adds it as a sticker in the pen colour. */
    public void onTextModeClick() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IMGText text = new IMGText(input.getText().toString(), mPenColor);
                        if (!text.isEmpty()) {
                            onText(text);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** OP_NORMAL shows the mode bar, OP_CLIP the clip bar, OP_HIDE neither. */
    public void setOpDisplay(int op) {
        mOpNormal.setVisibility(op == OP_NORMAL ? View.VISIBLE : View.GONE);
        mOpClip.setVisibility(op == OP_CLIP ? View.VISIBLE : View.GONE);
        if (op != OP_NORMAL) {
            mOpSub.setVisibility(View.GONE);
        }
    }

    public void setOpSubDisplay(int opSub) {
        mOpSub.setVisibility(opSub == OP_SUB_DOODLE ? View.VISIBLE : View.GONE);
    }

    public abstract Bitmap getBitmap();

    public abstract void onModeClick(IMGMode mode);

    public abstract void onUndoClick();

    public abstract void onCancelClick();

    public abstract void onDoneClick();

    public abstract void onCancelClipClick();

    public abstract void onDoneClipClick();

    public abstract void onResetClipClick();

    public abstract void onRotateClipClick();

    public abstract void onColorChanged(int checkedColor);

    public abstract void onText(IMGText text);
}
