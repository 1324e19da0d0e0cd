/*
 * Subclass that does the wiring QuestionsInputView declares through annotations: it inflates the
 * layout into itself, looks up each annotated view by id, attaches click listeners that forward to
 * click, and then calls init. Each constructor registers this view with a notifier and fills the
 * inflater. The views are bound later, when onFinishInflate inflates the layout and fires the
 * notifier. The static build methods construct an instance and call onFinishInflate directly, so
 * views made in code are bound the same way as views inflated from XML.
 */
package com.solrilix.health.activity.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionsInputView_
    extends QuestionsInputView
    implements HasViews, OnViewChangedListener
{


    public QuestionsInputView_(Context context) {
        super(context);
        init_();
    }

    public QuestionsInputView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public QuestionsInputView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static QuestionsInputView build(Context context) {
        QuestionsInputView_ instance = new QuestionsInputView_(context);
        // Called directly here because a view built in code never gets onFinishInflate from a
        // layout inflater.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Stops the layout from being inflated twice when onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.questions_input_view, this);
            // Fires onViewChanged, which binds the fields and then runs init.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped out during registration and put back afterwards, so this
        // view's listener lands in its own notifier and not in one that belongs to an enclosing
        // object under construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled in the constructor, before any views are bound.
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static QuestionsInputView build(Context context, AttributeSet attrs) {
        QuestionsInputView_ instance = new QuestionsInputView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static QuestionsInputView build(Context context, AttributeSet attrs, int defStyle) {
        QuestionsInputView_ instance = new QuestionsInputView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout, so each listener below is attached
        // only when its view exists.
        addPicView = ((LinearLayout) hasViews.findViewById(R.id.add_pic_view));
        voiceBtView = ((ImageButton) hasViews.findViewById(R.id.voice_bt));
        textSendView = ((TextView) hasViews.findViewById(R.id.text_send));
        inputMore = ((ImageButton) hasViews.findViewById(R.id.input_more));
        voiceInputView = ((TextView) hasViews.findViewById(R.id.voice_input_view));
        textBtView = ((ImageButton) hasViews.findViewById(R.id.text_bt));
        textInputView = ((EditText) hasViews.findViewById(R.id.text_input_view));
        if (inputMore != null) {
            inputMore.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionsInputView_.this.click(view);
                }

            }
            );
        }
        if (textBtView != null) {
            textBtView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionsInputView_.this.click(view);
                }

            }
            );
        }
        if (voiceBtView != null) {
            voiceBtView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionsInputView_.this.click(view);
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.gallery_view);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QuestionsInputView_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.photos_view);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QuestionsInputView_.this.click(view);
                    }

                }
                );
            }
        }
        {
            // The text field is wired for clicks as well, so a tap on it reaches click and closes
            // the picture panel.
            View view = hasViews.findViewById(R.id.text_input_view);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QuestionsInputView_.this.click(view);
                    }

                }
                );
            }
        }
        if (textSendView!= null) {
            textSendView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionsInputView_.this.click(view);
                }

            }
            );
        }
        // Runs last so init sees every field bound; called before the lookups above, it would find
        // them null.
        init();
    }

}
