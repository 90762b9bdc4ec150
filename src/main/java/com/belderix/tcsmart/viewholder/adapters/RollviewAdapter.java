/*
 * Supplies the pages of a rolling banner pager, turning each OpenABanner into a full-size,
 * centre-cropped ImageView. Glide loads the image, with full disk caching, when
 * ComHelper.checkPara accepts the image URL; otherwise a bundled image is shown. Tapping a page
 * opens TcWebViewActivity with the banner link under the extra "bannerurl". This happens only if
 * the activity is set and the link passes the same check.
 */
package com.belderix.tcsmart.viewholder.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.activity.TcWebViewActivity;
import com.belderix.tcsmart.bean.child.OpenABanner;
import com.belderix.tcsmart.helper.ComHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * description：广告图片轮播条
 */
public class RollviewAdapter extends StaticPagerAdapter {
    List<OpenABanner> mOabdata;
    Activity mActivity;

    public RollviewAdapter(Activity activity, List<OpenABanner> oabdata) {
        mActivity = activity;
        // A null banner list becomes an empty one, so getCount returns 0 and no pages are built.
        if (oabdata == null) {
            mOabdata = new ArrayList<OpenABanner>();
        } else {
            this.mOabdata = oabdata;
        }
    }

    @Override
    public View getView(ViewGroup container, int position) {
        final Context context = container.getContext();
        // Each call creates a new ImageView and reuses no earlier view.
        ImageView view = new ImageView(context);
        // Both URLs are read into final locals so the click listener uses the values for this
        // page.
        final String imgurl = mOabdata.get(position).getImgurl();
        final String imglink = mOabdata.get(position).getLinkurl();
        if (ComHelper.checkPara(imgurl)) {
            Glide.with(container.getContext())
                    .load(imgurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
        } else {
            view.setImageResource(R.mipmap.ads);
        }
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && ComHelper.checkPara(imglink)) {
                    Intent intent = new Intent(context, TcWebViewActivity.class);
                    intent.putExtra("bannerurl", imglink);
                    mActivity.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return mOabdata.size();
    }
}
