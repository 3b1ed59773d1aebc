/*
 * Pages through medical reports in a ViewPager. Each page is an image of the report's first file,
 * loaded from the report's base URL. Tapping a page opens ImagePagerActivity with all of that
 * report's file names, and a long press asks the hosting MedicalReportActivity to delete the
 * report. Each page view is also the key object the pager tracks, so isViewFromObject and
 * destroyItem work on that same ImageView.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnovan.android.activity.ImagePagerActivity;
import com.alnovan.android.activity.MedicalReportActivity;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.domain.MedicalReport;

import java.io.Serializable;
import java.util.List;

public class MedicalReportPagerAdapter extends PagerAdapter {

    private List<MedicalReport> medicalReportList;
    private Context context;
    private String url;

    public MedicalReportPagerAdapter(List<MedicalReport> medicalReportList, Context context) {
        this.medicalReportList = medicalReportList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return medicalReportList != null ? medicalReportList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A plain identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup vp, final int position) {
        // A position past the end returns null and adds no page.
        if (medicalReportList.size() > position) {
            ImageView imageView = new ImageView(context);
            final MedicalReport medicalReport = medicalReportList.get(position);
            // url is a field that is overwritten on every call, so it holds only the base address
            // of the latest page built.
            url = medicalReport.getUrl();

            // The loop stops after index 0, so only the first file name becomes the image: a url
            // of "base" with names [a.jpg, b.jpg] loads "base/a.jpg". With no file names, the page
            // is a blank ImageView with no handlers.
            for (int i = 0; i < medicalReport.getFileNames().size(); i++) {
                if (i == 0) {
                    imageView = insertImage(url + "/" + medicalReport.getFileNames().get(i));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            intent.putExtra("fileNames", (Serializable) medicalReport.getFileNames());
                            intent.putExtra("url", medicalReport.getUrl());
                            context.startActivity(intent);
                        }
                    });
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The context must be a MedicalReportActivity, or this cast throws.
                            // Returning true consumes the long press, so no click follows it.
                            MedicalReportActivity medicalReportActivity = (MedicalReportActivity) context;
                            medicalReportActivity.deleteMedicalReport(medicalReport.getMedicalReportId(), position);
                            return true;
                        }
                    });

                    break;
                }
            }
            ViewPager viewPager = (ViewPager) vp;
            // The view is added at child index 0; the pager places it by its position, not by this
            // index.
            viewPager.addView(imageView, 0);

            return imageView;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned, so the cast holds.
        ImageView imageView = (ImageView) object;
        ViewPager viewPager = (ViewPager) container;
        viewPager.removeView(imageView);
    }

    /**
     * Creates a new ImageView, passes it and the URL to ImageLoaderHelper, and returns it for the
     * caller to attach listeners.
     */
    private ImageView insertImage(String url) {
        ImageView imageView = new ImageView(context);
        ImageLoaderHelper.displayImage(url, imageView);
        return imageView;
    }
}
