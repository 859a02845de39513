/*
 * Supplies ViewPager pages from an array of image file paths, one page per path. instantiateItem
 * inflates photo_item, fills its ImageView with the file decoded by getLoacalBitmap and adds the
 * page to the container. It returns the view itself as the page key, which is why isViewFromObject
 * compares by identity and destroyItem casts the key back to a View to remove it.
 */
package com.rendario.galabasesdk.utils.pinchImageManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendario.galabasesdk.utils.R;

import java.io.FileInputStream;
import java.io.IOException;

public class MyPagerAdapter extends PagerAdapter {

    private Context mContext;
    private String[] mData;

    public MyPagerAdapter(Context context, String[] data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.photo_item, null);
        ImageView imageView = view.findViewById(R.id.pic);
        imageView.setImageBitmap(getLoacalBitmap(mData[position]));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Decodes the file at path into a Bitmap; a missing or unreadable file returns null, and data
     * BitmapFactory cannot decode also yields null, leaving the page's ImageView empty.
     */
    public static Bitmap getLoacalBitmap(String path) {
        try {
            FileInputStream fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
            fis.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
