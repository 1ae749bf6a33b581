/*
 * A numeric stepper view: a minus button, an EditText and a plus button inflated from one layout,
 * holding a BigDecimal value kept between minValue and maxValue. Button presses step the value by
 * unit and clamp it, while typed text is parsed and clamped by a text watcher that initView
 * chooses once from type. Both paths rewrite the EditText under the internalSet flag so the
 * watcher ignores the view's own writes. Both report changes to the optional OnNumChangedListener
 * with the new and old values. The type must be set before initView runs, which the four-argument
 * constructor does.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.InputDecimalTextWatcher;

import java.math.BigDecimal;

public class AddSubNumView extends LinearLayout implements View.OnClickListener{
    private static final BigDecimal ONE = new BigDecimal(1);
    private Button subButton;
    private Button addButton;
    private EditText numEdit;
    /**
     * Current value, starting at 0. The buttons, the text watcher, setValue and getValue all
     * update it.
     */
    private BigDecimal value = new BigDecimal(0);
    private BigDecimal minValue = new BigDecimal(0);
    /**
     * Upper bound defaults to the largest int, so without setMaxValue the plus button can climb to
     * 2147483647.
     */
    private BigDecimal maxValue = BigDecimal.valueOf(Integer.MAX_VALUE);
    private BigDecimal unit = ONE;
    private Type type;
    private Context context;
    /**
     * Raised only around setText calls made by this view. The watcher then skips recording
     * lastValue and reparsing, so one change does not reach the listener twice.
     */
    private boolean internalSet;


    public void setOnNumChangedListener(OnNumChangedListener onNumChangedListener) {
        this.numChangedListener = onNumChangedListener;
    }

    private OnNumChangedListener numChangedListener;

    /**
     * Receives the value after clamping and the value before the change. It is called on button
     * steps that move the value and on typed text that parses.
     */
    public interface OnNumChangedListener{
        void onNumChanged(BigDecimal newValue, BigDecimal oldValue);
    }

    public enum Type{INTEGER, DECIMAL}

    /**
     * Assigns type before initView because initView picks the integer or decimal watcher from it.
     * Every other constructor ends up here.
     */
    public AddSubNumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, Type type) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.type = type;
        initView(context);
    }

    public AddSubNumView(Context context, Type type){
         this(context, null, 0,type);

    }
    public AddSubNumView(Context context){
        this(context, Type.DECIMAL);
    }
    /**
     * Used when inflated from XML. Such views always get the DECIMAL watcher, since attrs are only
     * passed to the superclass and no type is read from them.
     */
    public AddSubNumView(Context context, @Nullable AttributeSet attrs){
         this(context, attrs,  0);
    }
    public AddSubNumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this(context, attrs, defStyleAttr, Type.DECIMAL);
    }
    public void setBtnAddBackground(int resid){
        addButton.setBackgroundResource(resid);
    }
    public void setBtnAddTextSize(float f2){
        addButton.setTextSize(f2);
    }
    public void setBtnAddTextColor(int color){
        addButton.setTextColor(color);
    }
    public void setBtnSubTextSize(float f3){
        subButton.setTextSize(f3);
    }
    public void setBtnSubTextColor(int color1){
        subButton.setTextColor(color1);
    }
    public void setEtNumTextColor(int color2){
        numEdit.setTextColor(color2);
    }
    public void setEtNumTextSize(float f2){
        numEdit.setTextSize(f2);
    }

    public void setBtnSubBackground(int resid){
        subButton.setBackgroundResource(resid);
    }
    public void setEtNumBackground(int resid){
        numEdit.setBackgroundResource(resid);
    }
    private void initView(final Context context) {
        // Inflates into this LinearLayout as root, so the buttons and field become its children.
        View view = View.inflate(context, R.layout.popfurnitureinstall_add_sub_num_layout, this);
        subButton = (Button)view.findViewById(R.id.btn_sub);
        addButton = (Button)view.findViewById(R.id.btn_add);
        numEdit = (EditText) view.findViewById(R.id.et_num);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        // Shows the starting 0 and puts the cursor after it.
        numEdit.setText(value.toPlainString());
        numEdit.setSelection(numEdit.getText().length());
        // INTEGER restricts the keyboard to digits; the decimal branch keeps the layout's own
        // input type.
        if(type == Type.INTEGER) {
            numEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            numEdit.addTextChangedListener(new InputDecimalTextWatcher(numEdit, InputDecimalTextWatcher.Type.integer, 6) {
                // Value from before the latest user edit, captured in beforeTextChanged. It keeps
                // its old number when the field was empty or the edit came from this view.
                BigDecimal lastValue = new BigDecimal(0);
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    if (!internalSet && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString())) {
                        lastValue = new BigDecimal(s.toString());
                    }
                }

                @Override
                public void afterDecimalChanged(Editable s) {
                    String str = s.toString().trim();
                    if (!internalSet && !TextUtils.isEmpty(str)) {
                        // With maxValue 10 and the field showing 1, typing 5 makes 15.
                        // beforeTextChanged stored lastValue 1, 15 is clamped to 10, the field is
                        // rewritten to 10 and the listener gets (10, 1). Empty text leaves value
                        // unchanged.
                        value = new BigDecimal(str);
                        // Out-of-range input is replaced by the bound. setText re-enters this
                        // watcher, and the nested pass is skipped, so only this pass reports the
                        // change.
                        if(value.compareTo(maxValue) > 0){
                            value = maxValue;
                            internalSet = true;
                            numEdit.setText(value.toPlainString());
                            internalSet = false;
                            numEdit.setSelection(numEdit.getText().length());
                        }else if(value.compareTo(minValue) < 0){
                            value = minValue;
                            internalSet = true;
                            numEdit.setText(value.toPlainString());
                            internalSet = false;
                            numEdit.setSelection(numEdit.getText().length());
                        }
                        // Called even when clamping brings the value back to lastValue, e.g. (10,
                        // 10) when 10 becomes 105.
                        if (numChangedListener != null) {
                            numChangedListener.onNumChanged(value, lastValue);
                        }
                    }
                }
            });
        }else {
            numEdit.addTextChangedListener(new InputDecimalTextWatcher(numEdit, 6,1) {
                // Kept apart from the integer branch's lastValue but plays the same role.
                BigDecimal lastValue = new BigDecimal(0);
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    if (!internalSet && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString())) {
                        lastValue = new BigDecimal(s.toString());
                    }
                }

                @Override
                public void afterDecimalChanged(Editable s) {
                    String str = s.toString().trim();
                    if (!internalSet && !TextUtils.isEmpty(str)) {
                        // Same flow as the integer branch. compareTo ignores scale, so 10.0
                        // against a maxValue of 10 is not clamped and the text keeps its form.
                        value = new BigDecimal(str);
                        // Clamps typed decimals to the bounds. The nested setText pass is
                        // skipped, as in the integer branch.
                        if(value.compareTo(maxValue) > 0){
                            value = maxValue;
                            internalSet = true;
                            numEdit.setText(value.toPlainString());
                            internalSet = false;
                            numEdit.setSelection(numEdit.getText().length());
                        }else if(value.compareTo(minValue) < 0){
                            value = minValue;
                            internalSet = true;
                            numEdit.setText(value.toPlainString());
                            internalSet = false;
                            numEdit.setSelection(numEdit.getText().length());
                        }
                        if (numChangedListener != null) {
                            numChangedListener.onNumChanged(value, lastValue);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // Identity check against the stored button fields; any other view is ignored.
        if(view == addButton){
            increase();
        }else if(view == subButton){
            decrease();
        }
    }

    /**
     * Steps down only while above minValue, then clamps. With minValue 0, unit 1 and value 0.5,
     * the result is 0 and the listener gets (0, 0.5). At or below the minimum, the value is set to
     * minValue with no listener call, which also pulls a lower value back up.
     */
    private void decrease() {
        BigDecimal oldValue = value;
        if(value.compareTo(minValue) > 0){
            value = value.subtract(unit);
            value = value.compareTo(minValue) < 0 ? minValue : value;
            if(numChangedListener != null){
                numChangedListener.onNumChanged(value, oldValue);
            }
        }else {
            value = minValue;
        }
        // The field is rewritten in every case, with internalSet raised so the watcher neither
        // parses it nor notifies again.
        internalSet = true;
        numEdit.setText(value.toPlainString());
        internalSet = false;
        numEdit.setSelection(numEdit.getText().length());
    }

    /**
     * Mirror of decrease. With maxValue 10, unit 1 and value 9.5, the sum 10.5 is clamped to 10
     * and the listener gets (10, 9.5). At or above the maximum, the value is reset to maxValue
     * silently.
     */
    private void increase() {
        BigDecimal oldValue = value;
        if(value.compareTo(maxValue) < 0){
            value = value.add(unit);
            value = value.compareTo(maxValue) > 0 ? maxValue : value;
            if(numChangedListener != null){
                numChangedListener.onNumChanged(value, oldValue);
            }
        }else {
            value = maxValue;
        }
        internalSet = true;
        numEdit.setText(value.toPlainString());
        internalSet = false;
        numEdit.setSelection(numEdit.getText().length());
    }

    /**
     * Reparses the field so the result matches what is shown, and empty text returns the last
     * stored value. Text that BigDecimal cannot parse makes this throw NumberFormatException.
     */
    public BigDecimal getValue() {
        String str = numEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            value = new BigDecimal(str);
        }
        return value;
    }

    /**
     * Not clamped to the bounds. setText runs without internalSet, so the watcher's internalSet
     * guards do not skip this write.
     */
    public void setValue(BigDecimal value) {
        this.value = value;
        numEdit.setText(value.toPlainString());
        numEdit.setSelection(numEdit.getText().length());
    }

    /**
     * Disables both buttons and the field together.
     */
    public void setEnable(boolean isEnable){
        addButton.setEnabled(isEnable);
        subButton.setEnabled(isEnable);
        numEdit.setEnabled(isEnable);
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    /**
     * Takes effect on the next step or typed edit; the current value is not re-clamped here.
     */
    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    public BigDecimal getUnit() {
        return unit;
    }

    public void setUnit(BigDecimal unit) {
        this.unit = unit;
    }

    public Type getType() {
        return type;
    }

    /**
     * Only the field changes; the watcher picked in initView stays in place.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public Button getBtn_sub() {
        return subButton;
    }

    /**
     * The replacement gets no click listener from this view. onClick compares against this field,
     * so taps on the inflated minus button no longer call decrease.
     */
    public void setBtn_sub(Button btn_sub) {
        subButton = btn_sub;
    }

    public Button getBtn_add() {
        return addButton;
    }

    public void setBtn_add(Button btn_add) {
        addButton = btn_add;
    }


}
