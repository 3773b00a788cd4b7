/*
 * Turns a list of model items into a vertical column of form controls, then reads or fills their
 * values by key. getViewFromData must run first: it builds the layout once and records every
 * non-text control in mBaseViews, which getValueOfViews, setValue, getViewContainers and recycle
 * all work on. recycle ends the object's use by clearing and nulling its fields.
 */
package com.jaltenor.trade.assistor.ui.widget.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltenor.trade.assistor.data.to.ModelViewItemTo;
import com.jaltenor.trade.assistor.ui.widget.controls.view.ControlsBaseView;
import com.jaltenor.trade.assistor.ui.widget.controls.view.ControlsEditTextView;
import com.jaltenor.trade.assistor.ui.widget.controls.view.ControlsSpinnerView;
import com.jaltenor.trade.assistor.ui.widget.controls.view.ControlsTextView;
import com.jaltenor.trade.assistor.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlsViewManger {
    private LinearLayout mLayout;
    private Context mContext;
    private List<ControlsBaseView> mBaseViews;
    /**
     * This flag is set once the layout is built; later getViewFromData calls return the same
     * layout and ignore their argument.
     */
    private boolean mIsInitalizeFlag;

    public ControlsViewManger(Context mContext) {
        this.mContext = mContext;
        mLayout = new LinearLayout(mContext);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mBaseViews = new ArrayList<ControlsBaseView>();
    }

    public View getViewFromData(List<ModelViewItemTo> mBaseModelArray) {
        if (mIsInitalizeFlag) {
            return mLayout;
        }

        // An empty list returns null without setting the flag, so a later call with items can
        // still build the layout.
        if (mBaseModelArray.size() <= 0) {
            return null;
        }
        mIsInitalizeFlag = true;
        for (ModelViewItemTo mModelView : mBaseModelArray) {
            ControlsBaseView mTypeView = null;

            // Items whose view matches none of the three type tags produce no control and are
            // skipped.
            if (mModelView.view.equals(ControlsConstant.TYPE_TEXT_VIEW)) {
                mTypeView = new ControlsTextView(mContext);
            } else if (mModelView.view.equals(ControlsConstant.TYPE_EDIT_TEXT)) {
                mTypeView = new ControlsEditTextView(mContext);
            } else if (mModelView.view.equals(ControlsConstant.TYPE_SPINNER)) {
                mTypeView = new ControlsSpinnerView(mContext);
            }

            if (mTypeView != null) {
                mTypeView.createViewFromModel(mModelView);
                mLayout.addView(mTypeView.getView());
                // Text views are shown but not tracked, so they are never validated, read or
                // filled.
                if(!mModelView.view.equals(ControlsConstant.TYPE_TEXT_VIEW)){
                    mBaseViews.add(mTypeView);
                }
            }
        }
        return mLayout;
    }

    public Map<String, String> getValueOfViews() {
        // Validation is all-or-nothing: one failing checkCorrect stops the loop and the whole
        // result is null, even if the other controls are valid.
        boolean isAllCorrect = true;
        for (ControlsBaseView mBaseView : mBaseViews) {
            if (!mBaseView.checkCorrect()) {
                isAllCorrect = false;
                break;
            }
        }
        if (!isAllCorrect) {
            return null;
        }

        Map<String, String> mValueMap = new HashMap<String, String>();
        for (ControlsBaseView mBaseView : mBaseViews) {
            String mValue = mBaseView.getValue();
            String mKey = mBaseView.getKeyOfName();

            // Controls with no key, or with a value that TextUtils.isNotEmpty rejects, are left
            // out; if two controls share a key, the later one in list order wins.
            if (mKey == null || !TextUtils.isNotEmpty(mValue)) {
                continue;
            }

            mValueMap.put(mKey, mValue);
        }
        return mValueMap;
    }

    public List<ControlsBaseView> getViewContainers(){
        // Returns the internal list itself, so changes the caller makes alter what the manager
        // validates and reads.
        return mBaseViews;
    }

    /**
     * Only controls whose key appears in the map are changed; the others keep their current value.
     */
    public void setValue(Map<String, String> mDataMap) {
        if (mDataMap == null) {
            return;
        }

        for (ControlsBaseView mBaseView : mBaseViews) {
            String mKey = mBaseView.getKeyOfName();
            if (mKey == null) {
                continue;
            }
            String mValue = mDataMap.get(mKey);
            if (mValue == null) {
                continue;
            }

            mBaseView.setValue(mValue);
        }
    }

    /**
     * After this the fields are null, so the manager must not be used again.
     */
    public void recycle(){
        for (ControlsBaseView mBaseView : mBaseViews) {
            // Each tracked control is recycled before the list is cleared, while the untracked
            // text views are only detached by removeAllViews.
            mBaseView.recycle();
        }
        mBaseViews.clear();
        mLayout.removeAllViews();
        mBaseViews = null;
        mLayout = null;
    }
}
