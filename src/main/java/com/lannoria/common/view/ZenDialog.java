/*
 * Builds and shows a modal dialog in one of two layouts: a standard one whose views are inflated
 * through AlertDialog.Builder.setView, and a game-styled one that replaces the content view after
 * showing. Builder only records choices into an AlertParams; the show methods then create the
 * AlertDialog, show it, and call AlertParams.apply or applyGame, which find views by id and wire
 * text, visibility and click handlers. The order is fixed: apply and applyGame look views up on
 * the live dialog, so they must run after show. AlertParams also keeps the dialog and the
 * more-pay-type view so later calls can reach them.
 */
package com.lannoria.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.platform.R;
import com.lannoria.widget.StrokeGradientTextView;

/**
 * 封装一个标准的Dialog。
 * <p/>
 * Dialog中有三种按钮。
 * <p/>
 * 关闭按钮在 {@link AlertParams#apply} 中为 {@link R.id#ivFinish}，在
 * {@link AlertParams#applyGame} 中为 {@link R.id#iv_finish}。
 * <p/>
 * Positive和Negative按钮成对显示（设置了两个按钮时）。
 * <p/>
 * Neutral按钮在只设置了一个按钮时单独显示。
 */
public class ZenDialog {
    public static class Builder {
        /**
         * Single parameter holder shared by every setter and by the dialog's key and click
         * listeners, so changes made after show still affect those listeners when they read it.
         */
        private final AlertParams P;

        public Builder(Context context) {
            P = new AlertParams(context);
        }

        /**
         * Set the title using the given resource id.
         */
        public Builder setTitle(int titleId) {
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link AlertDialog}.
         */
        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int textId, final View.OnClickListener listener) {
            setPositiveButton(P.mContext.getText(textId), listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final View.OnClickListener listener) {
            // The count goes up on every positive, negative or neutral call, including repeats, so
            // calling the same setter twice also yields 2; apply and applyGame choose the layout
            // from this count, not from which setters ran.
            P.mButtonCount++;
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final View.OnClickListener listener) {
            setNegativeButton(P.mContext.getText(textId), listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final View.OnClickListener listener) {
            P.mButtonCount++;
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, final View.OnClickListener listener) {
            setNeutralButton(P.mContext.getText(textId), listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final View.OnClickListener listener) {
            P.mButtonCount++;
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setCancelButtonGone(boolean cancelButtonGone) {
            P.mCancelButtonGone = cancelButtonGone;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            P.mCancel = cancel;
            return this;
        }

        public Builder setDismissable(boolean dismissable) {
            P.mDismissable = dismissable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setLayoutResID(int layoutResID) {
            P.mLayoutResID = layoutResID;
            return this;
        }

        public Builder setCancelButtonListener(View.OnClickListener cancelListener) {
            P.mCancelButtonListener = cancelListener;
            return this;
        }

        public Builder setMorePayType(boolean showMorePayType, View.OnClickListener listener) {
            P.mMorePayTypeListener = listener;
            P.mShowMorePayType = showMorePayType;
            return this;
        }

        /**
         * Creates an {@link AlertDialog} with the arguments supplied to this
         * builder.
         * <p/>
         * Calling this method does not display the dialog. If no additional
         * processing is needed, {@link #show()} may be called instead to both
         * create and display the dialog.
         */
        public AlertDialog create() {
            // Uses a bare builder with no custom view, so the standard views that apply looks up
            // come only from whatever the dialog already has; show() goes through create(int)
            // instead.
            return create(new AlertDialog.Builder(P.mContext));
        }

        public AlertDialog create(int resource) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(P.mContext);
            // A resource of 0 falls back to the default standard layout, so show() and show(0)
            // both inflate cy_dialog.
            dialog.setView(LayoutInflater.from(P.mContext).inflate(resource == 0 ? R.layout.cy_dialog : resource, null));
            return create(dialog);
        }

        public AlertDialog create(AlertDialog.Builder dialog) {
            AlertDialog d = dialog.create();
            // Title bar is removed because both layouts draw their own title view.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(P.mCancelable);
            d.setCanceledOnTouchOutside(P.mCancel);
            d.setOnCancelListener(P.mOnCancelListener);
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    // Back is consumed only when cancel-dismissal is turned off and a cancel
                    // listener exists; the listener then gets a null view, and returning true
                    // stops the default back handling from cancelling the dialog. In every other
                    // case false lets the platform handle the key.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && !P.mCancelDismissable && P.mCancelButtonListener != null) {
                        P.mCancelButtonListener.onClick(null);
                        flag = true;
                    }
                    return flag;
                }
            });

            return d;
        }

        /**
         * Creates an {@link AlertDialog} with the arguments supplied to this
         * builder, immediately displays the dialog and applies the game layout.
         */
        public AlertDialog showGame() {
            AlertDialog dialog = create();
            // AlertDialog builds its views on first show, so applyGame's setContentView and
            // lookups must follow it.
            dialog.show();//注意要在set之前进行show方法的调用
            P.applyGame(dialog);
            return dialog;
        }

        public AlertDialog show(int resource) {
            AlertDialog dialog = create(resource);
            dialog.show();
            // apply looks views up on the shown dialog; calling it before show would find nothing
            // to fill in.
            P.apply(dialog);
            return dialog;
        }

        public AlertDialog show() {
            return show(0);
        }


        /**
         * @param dialogStyle 0:GameDialog 其他:Dialog
         */
        public AlertDialog showStyle(int dialogStyle) {
            // Style 0 selects the game layout; any other value, including negatives, selects the
            // standard one.
            AlertDialog alertDialog;
            if (dialogStyle == 0) {
                alertDialog = showGame();
            } else {
                alertDialog = show();
            }
            return alertDialog;
        }
    }

    /**
     * Collected settings plus the live dialog and views found after showing; fields are public so
     * callers can adjust them directly.
     */
    public static class AlertParams {
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public CharSequence mNegativeButtonText;
        public CharSequence mNeutralButtonText;
        public boolean mCancelButtonGone;
        public View.OnClickListener mPositiveButtonListener;
        public View.OnClickListener mNegativeButtonListener;
        public View.OnClickListener mNeutralButtonListener;
        /**
         * Read only by applyGame; the standard path takes its layout from the resource passed to
         * show(int).
         */
        public int mLayoutResID = 0;
        public boolean mCancelable = true;
        public int mButtonCount;
        public boolean mCancel = true;
        public boolean mDismissable = true;
        /**
         * No builder method changes this; the close-button clicks and the back-key handler read it
         * to decide whether to cancel.
         */
        public boolean mCancelDismissable = true;
        private final Context mContext;
        public View.OnClickListener mCancelButtonListener;
        public DialogInterface.OnCancelListener mOnCancelListener;
        /**
         * Set by apply or applyGame and used by the click handlers, so setButton and setGtvButton
         * need one of those to have run first.
         */
        public AlertDialog mDialog;
        public boolean mShowMorePayType;//是否显示更多支付方式
        public View.OnClickListener mMorePayTypeListener;
        /**
         * Kept after apply so showMoreInfoView can reveal it later; stays null before apply or
         * when the layout has no morePayType view.
         */
        TextView tvMorePayType;


        public AlertParams(Context context) {
            mContext = context;
        }

        public void apply(AlertDialog dialog) {
            mDialog = dialog;
            // Empty or null titles leave the layout's own title text untouched.
            if (!TextUtils.isEmpty(mTitle)) {
                ((TextView) mDialog.findViewById(R.id.alertTitle)).setText(mTitle);
            }

            if (!TextUtils.isEmpty(mMessage)) {
                TextView textView = (TextView) mDialog.findViewById(R.id.message);
                textView.setText(mMessage);
                // Link movement makes clickable spans in a spanned message respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Close button visibility follows mCancelButtonGone, and setButton below makes it
            // visible again regardless.
            mDialog.findViewById(R.id.ivFinish).setVisibility(mCancelButtonGone ? View.GONE : View.VISIBLE);

            // With 2 buttons the negative goes to button2 and the positive to button3; with 1 the
            // neutral fields fill button1, so a lone positive or negative button shows button1
            // without its text or listener. A count of 0 or 3 or more leaves the button panel as
            // the layout defines it.
            if (mButtonCount == 2) {
                mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
                setButton(R.id.button2, mNegativeButtonText, mNegativeButtonListener);
                setButton(R.id.button3, mPositiveButtonText, mPositiveButtonListener);
            } else if (mButtonCount == 1) {
                mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
                setButton(R.id.button1, mNeutralButtonText, mNeutralButtonListener);
            }

            // Null text keeps setButton from casting the close view to Button; it still gets the
            // cancel-and-close click behavior.
            setButton(R.id.ivFinish, null, mCancelButtonListener);
            tvMorePayType = ((TextView) mDialog.findViewById(R.id.morePayType));
            if (mShowMorePayType && tvMorePayType != null) {
                // Underline is set through the paint flags, which replaces any other paint flags
                // the view had.
                tvMorePayType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                //下划线
                tvMorePayType.setVisibility(View.VISIBLE);
                tvMorePayType.setOnClickListener(this.mMorePayTypeListener);
            }

        }


        /**
         * Same flow as apply but on the game layout ids; the content view is swapped first, so
         * every lookup below targets the new layout.
         */
        public void applyGame(AlertDialog dialog) {
            mDialog = dialog;
            mDialog.setContentView(mLayoutResID != 0 ? mLayoutResID : R.layout.cy_dialog_game);

            if (!TextUtils.isEmpty(mTitle)) {
                ((TextView) mDialog.findViewById(R.id.tv_title)).setText(mTitle);
            }

            if (!TextUtils.isEmpty(mMessage)) {
                TextView textView = (TextView) mDialog.findViewById(R.id.contentPanel);
                textView.setText(mMessage);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            mDialog.findViewById(R.id.iv_finish).setVisibility(mCancelButtonGone ? View.GONE : View.VISIBLE);

            // Unlike apply, the two-button case puts the positive in button1 and the negative in
            // button2, and the second panel must be shown explicitly because setGtvButton does not
            // change visibility.
            if (mButtonCount == 2) {
                mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.buttonPanel1).setVisibility(View.VISIBLE);
                setGtvButton(R.id.button1, mPositiveButtonText, mPositiveButtonListener);
                setGtvButton(R.id.button2, mNegativeButtonText, mNegativeButtonListener);
            } else if (mButtonCount == 1) {
                mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
                // button0 is made visible here because setGtvButton leaves visibility alone.
                mDialog.findViewById(R.id.button0).setVisibility(View.VISIBLE);
                setGtvButton(R.id.button0, mNeutralButtonText, mNeutralButtonListener);
            }

            setGtvButton(R.id.iv_finish, null, mCancelButtonListener);
            tvMorePayType = (TextView) mDialog.findViewById(R.id.morePayType);
            if (mShowMorePayType && tvMorePayType != null) {
                tvMorePayType.setVisibility(View.VISIBLE);
                tvMorePayType.setOnClickListener(mMorePayTypeListener);
            }
        }



        /**
         * Makes the view visible, then on click runs the caller's listener first and closes the
         * dialog afterwards, so the listener still sees the dialog open.
         */
        public void setButton(final int whichButton, CharSequence text,
                              final View.OnClickListener listener) {
            View button = mDialog.findViewById(whichButton);
            button.setVisibility(View.VISIBLE);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }

                    // The close button cancels, which fires the OnCancelListener, while other
                    // buttons dismiss. For example, with mDismissable false and mCancelDismissable
                    // true, the close button still cancels but positive and negative leave the
                    // dialog open for the listener to handle.
                    if ((whichButton == R.id.ivFinish && mCancelDismissable) || mDismissable) {
                        if (whichButton == R.id.ivFinish) {
                            mDialog.cancel();
                        } else {
                            mDialog.dismiss();
                        }
                    }
                }
            });//添加监听器

            // Empty text keeps the layout's own label; a non-empty label requires the view to be a
            // Button or the cast fails.
            if (!TextUtils.isEmpty(text)) {
                ((Button) button).setText(text);
            }
        }

        /**
         * Game counterpart of setButton using the game close id; the view is found by id, so the
         * caller decides whether it is visible.
         */
        public void setGtvButton(final int whichButton, CharSequence text,
                                 final View.OnClickListener listener) {
            View button = mDialog.findViewById(whichButton);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }

                    if ((whichButton == R.id.iv_finish && mCancelDismissable) || mDismissable) {
                        if (whichButton == R.id.iv_finish) {
                            mDialog.cancel();
                        } else {
                            mDialog.dismiss();
                        }
                    }
                }
            });//添加监听器

            // The view is looked up again and cast to the gradient text type, so any id given text
            // here must be that widget.
            if (!TextUtils.isEmpty(text)) {
                ((StrokeGradientTextView) mDialog.findViewById(whichButton)).setText(text);
            }
        }

        /**
         * Does nothing until apply or applyGame has found a morePayType view; it repeats the
         * reveal and listener wiring for callers that did not set mShowMorePayType before showing.
         */
        public void showMoreInfoView() {
            if (tvMorePayType != null) {
                tvMorePayType.setVisibility(View.VISIBLE);
                tvMorePayType.setOnClickListener(this.mMorePayTypeListener);
            }
        }
    }
}
