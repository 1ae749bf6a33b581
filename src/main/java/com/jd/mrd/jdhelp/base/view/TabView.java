/*
 * A horizontal or vertical tab bar built from RadioButtons, with a thin indicator bar that slides
 * under the selected tab. Construction only creates an empty RadioGroup. setTabViewConfig must be
 * called next: it reads titles, ids, colours and the change listener from the MenuConfig, builds
 * the buttons and the indicator, and selects the first tab. A selection change slides the
 * indicator to the new tab and calls the config's listener when the slide ends. Screen width is
 * read through an Activity, so the context used must be one.
 */
package com.jd.mrd.jdhelp.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TabView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener
{

    private RadioGroup radioGroup;

    private ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();

    private View divider;

    private FreeView indicator;

    private Rect bounds = new Rect();

    private int currentIndex = 0;

    private int targetIndex = -1;

    private Animation animation;

    private MenuConfig config;

    private Context context;

    private int tabWidth;

    public TabView(Context context)
    {
        super(context);

        this.context = context;
        initViews(context);
        Log.d("TabView", "=====TabView(Context context)=====");

    }

    public TabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        initViews(context);
        Log.d("TabView", "=====TabView(Context context, AttributeSet attrs)=====");

    }

    public TabView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;
        initViews(context);
        Log.d("TabView", "=====TabView(Context context, AttributeSet attrs, int defStyle)=====");

    }

    public MenuConfig getTabViewConfig()
    {
        return this.config;
    }

    

    public void setTabViewConfig(MenuConfig tabViewConfig)
    {
        this.config = tabViewConfig;

        // The config's Activity, when set, is preferred over the view's own context.
        // getScreenWidth casts this context to Activity.
        Context context = tabViewConfig.getActivity() == null ? this.context : tabViewConfig.getActivity();
        setup(context);
    }

    private void setup(Context context)
    {
        setupButtons(context);
        setupIndicator(context);

        if (!config.getTitles().isEmpty())
        {
            // Checking the first id fires onCheckedChanged. The config listener therefore also
            // hears about the initial selection, once the zero-length slide from tab 0 to tab 0
            // ends.
            radioGroup.check(config.getItemIds().get(0));
        }

    }

    private void initViews(Context context)
    {
        radioGroup = new RadioGroup(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        radioGroup.setLayoutParams(params);
        this.addView(radioGroup);

        divider = new View(context);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(dividerParams);

    }

    private void setupButtons(Context context)
    {
        radioGroup.setOrientation(config.isEnabled() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        radioGroup.setOnCheckedChangeListener(this);
        divider.setBackgroundColor(config.getDividerColor());

        int number = config.getTitles().size();

        // There may be at most five tabs and exactly one id per title. If either check fails, an
        // exception is thrown before any button is added.
        if (number > 5)
        {
            throw new IllegalArgumentException("tab个数不允许超过5个");
        }

        if (number != config.getItemIds().size())
        {
            throw new IllegalArgumentException("ID的数组，必须和tab的个数一至");
        }

        // Width 0 with weight 1 gives every button an equal share of the row, while the 2-px
        // dividers keep their fixed width.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < number; i++)
        {
            RadioButton button = new RadioButton(context);
            button.setId(config.getItemIds().get(i));
            button.setBackgroundColor(config.getBackgroundColor());
            button.setText(config.getTitles().get(i));
            button.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            button.setPadding(0, 0, 0, 0);
            button.setLayoutParams(params);
            button.setTextColor(this.getResources().getColorStateList(config.getContentColor()));
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getSelectedPosition());
            button.setSingleLine(true);

            radioGroup.addView(button);
            buttons.add(button);
            // A divider goes between each pair of buttons, so the group's children alternate
            // button and divider. The buttons list keeps indexes that skip the dividers.
            if (i != number - 1)
            {
                View dividerView = new View(context);
                int textHeight = (int)((RadioButton)radioGroup.getChildAt(0)).getPaint().getTextSize();
                RadioGroup.LayoutParams paramesDivider = new RadioGroup.LayoutParams(2, textHeight + 6);
                paramesDivider.gravity = Gravity.CENTER_VERTICAL;
                dividerView.setLayoutParams(paramesDivider);
                dividerView.setBackgroundColor(config.getButtonColor());
                radioGroup.addView(dividerView);
            }
        }
    }

    private void setupIndicator(Context context)
    {
        indicator = new FreeView(context);
        indicator.setBackgroundColor(config.getTitleColor());

        int indicatorWidth = this.calcTabWidth(context);
        LayoutParams params = new LayoutParams(indicatorWidth, 4);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicator.setLayoutParams(params);
        // The indicator is centred in the first tab's slot. For example, a 1080-px screen with 3
        // tabs gives 360-px slots, so a 240-px indicator starts at l = 60 and ends at r = 300.
        int sl = getScreenWidth(context) / buttons.size();
        int l = (sl - indicatorWidth) / 2;
        indicator.setL(l);
        indicator.setR(indicatorWidth + l);
        indicator.setT(-1);
        indicator.setB(-1);
        this.addView(indicator);

        // The slot width per tab is used as the step for each indicator slide.
        tabWidth = getScreenWidth(context) / buttons.size();

    }

    private int calcTabWidth(Context context)
    {
        int buttonSize = buttons.size();
        // The result is the widest title width, raised to at least two thirds of a slot and capped
        // at one full slot. With a 1080-px screen and 3 tabs the floor is 240 and the cap 360, so
        // a 300-px widest title gives 300.
        int avg = getScreenWidth(context) * 2 / buttonSize / 3;

        for (int i = 0; i < buttonSize; i++)
        {
            // 取最大的宽度
            avg = Math.max(avg, (int)buttons.get(i).getPaint().measureText(buttons.get(i).getText().toString()));
            // 在屏幕内
            avg = Math.min(avg, getScreenWidth(context) / buttonSize);
        }

        return avg;
    }

    public int getScreenWidth(Context c)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId)
    {
        targetIndex = config.getItemIds().indexOf(checkedId);
        // The indicator slides from the resting tab's offset to the target's. For example, going
        // from tab 0 to tab 2 with 360-px slots moves it from 0 to 720 px in 150 ms.
        animation = new TranslateAnimation(currentIndex * tabWidth, targetIndex * tabWidth, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(150);
        indicator.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                currentIndex = targetIndex;
                // currentIndex catches up only here. The config must supply a non-null listener,
                // and it is called only after the slide ends.
                config.getOnCheckedChangeListener().onCheckedChanged(group, checkedId);
            }
        });

    }

    public void selectTab(int i)
    {
        // i is a tab index into the configured ids. Checking the button goes through
        // onCheckedChanged, just like a tap.
        this.checkTab(config.getItemIds().get(i));
    }

    public void checkTab(int id)
    {
        radioGroup.check(id);
    }

    public int getCurrentCheckButton()
    {
        return radioGroup.getCheckedRadioButtonId();
    }

    public RadioGroup getTabLayout()
    {
        return radioGroup;
    }

    public void setTabLayout(RadioGroup tableLayout)
    {
        this.radioGroup = tableLayout;
    }

    public void setTabText(String text, int id)
    {
        // Here id is an index into the buttons list, not a view id. An index past the end is
        // ignored.
        if(id>=buttons.size()){
            return ;
        }
        buttons.get(id).setText(text);
    }

}
