/*
 * Binds a list of image file names from one directory, loading each image from the directory path
 * plus the name, and lets the user tick up to five of them. Ticked images are kept as full paths
 * in a static list shared by every adapter instance, so a selection outlives the adapter that made
 * it. An item whose name contains the camera marker is drawn without a tick box and, when tapped,
 * calls the TakePhoto callback instead. Taps on other items toggle the tick and report through
 * SelectionChange.
 */
package com.melnovik.chat.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dranolia.chat.imageUtils.CommonAdapter;
import com.dranolia.chat.imageUtils.ViewHolder;
import com.melnovik.chat.R;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {

    private String mDirPath;
    /**
     * Entries are full paths built as dirPath + "/" + name; being in this list is what makes an
     * item show as ticked.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    public TakePhoto mTakePhoto;
    public SelectionChange mSelectionChange;

    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
                     String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
    }

    @Override
    public void convert(final ViewHolder helper, final String item) {
        // 设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.default_image);
        // 设置no_selected
        ImageView mSelect = helper.getView(R.id.id_item_select);

        // The camera tile gets no tick box; every other item starts unticked here and is re-marked
        // at the end of the method if its path is selected.
        if (item.contains("Camera_icon_flag_100")) {
            mSelect.setVisibility(View.GONE);
        } else {
            helper.setImageResource(R.id.id_item_select,
                    R.drawable.pictures_select_icon_unselected);
            mSelect.setVisibility(View.VISIBLE);
        }
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect1 = helper.getView(R.id.id_item_select);

        // Cleared first so this row carries no darkening from an item bound to it earlier.
        mImageView.setColorFilter(null);
        // 设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            // 选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                if (item.contains("Camera_icon_flag_100")) {
                    if (mTakePhoto != null) {
                        mTakePhoto.actionToOpen();
                    }
                } else {

                    // 已经选择过该图片
                    if (mSelectedImage.contains(mDirPath + "/" + item)) {
                        mSelectedImage.remove(mDirPath + "/" + item);
                        mSelect1.setImageResource(R.drawable.pictures_select_icon_unselected);
                        mImageView.setColorFilter(null);
                    }
                    // 未选择该图片
                    else {
                        // Caps the selection at five: with five paths stored, tapping a sixth
                        // unticked image only calls fullTips and leaves the list and the views
                        // unchanged.
                        if (mSelectedImage.size() >= 5) {
                            mSelectionChange.fullTips();
                        } else {
                            mSelectedImage.add(mDirPath + "/" + item);
                            mSelect1.setImageResource(R.drawable.pictures_select_icon_selected);
                            mImageView.setColorFilter(Color.parseColor("#77000000"));
                        }
                    }
                    // Runs after a removal, after an addition and also after hitting the cap, so
                    // the listener hears of every tap on a non-camera item.
                    if (null != mSelectionChange) {
                        mSelectionChange.change();
                    }
                }

            }
        });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect1.setImageResource(R.drawable.pictures_select_icon_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }

    /**
     * 拍照接口
     */
    interface TakePhoto {
        void actionToOpen();
    }

    /**
     * 选择变化的接口
     */
    interface SelectionChange {
        void change();

        /**
         * Called when a tap would take the selection past five.
         */
        void fullTips();
    }
}
