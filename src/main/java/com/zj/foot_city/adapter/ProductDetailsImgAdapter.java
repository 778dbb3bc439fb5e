/*
 * Shows product images from a list of URLs, one ImageView per row, loaded asynchronously through
 * Universal Image Loader. Images get rounded corners, are cached in memory and on disk, and use
 * placeholders for empty URIs and failed loads. A null URL list shows an empty list.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;

import java.util.List;

public class ProductDetailsImgAdapter extends BaseAdapter {
    /**
     * This is the library's shared singleton, which must be initialized with a configuration
     * before displayImage is called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    DisplayImageOptions options;

    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> productUrls;

    public ProductDetailsImgAdapter(Context context, List<String> productUrls) {
        this.context = context;
        this.productUrls = productUrls;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounded corners have a radius of 5 px. considerExifParams makes the loader apply the
        // image's EXIF orientation. Unlike ProductListAdapter, no placeholder is shown while
        // loading.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5)).build();
    }

    @Override
    public int getCount() {
        // With a null list this reports 0, so getView is never reached with a null list.
        return productUrls == null ? 0 : productUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return productUrls == null ? "" : productUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return productUrls == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            // The row is inflated against the parent without attaching, so the root's layout
            // params are kept.
            view = layoutInflater.inflate(R.layout.product_details_image_item, parent, false);
            holder = new ViewHolder();
            holder.ivProductImg = (ImageView) view.findViewById(R.id.product_details_itemImg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Called on every bind, including for recycled rows, so the ImageView is pointed at this
        // position's URL each time.
        imageLoader.displayImage(productUrls.get(position), holder.ivProductImg, options, animateFirstListener);
        return view;
    }

    /**
     * A static nested class, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView ivProductImg;
    }
}
