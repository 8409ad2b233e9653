/*
 * Supplies the single picture gallery with one page per entry of the activity's fileList5. Each
 * getView binds a recycled or newly inflated page through a PictureViewHolder. It shows the bitmap
 * from the activity's pictureCache, else decodes and caches a temp file named from the item's md5
 * and the screen resolution suffix, else shows the loading or error layout. Loaders that later
 * fill pictureCache and call notifyDataSetChanged make the next getView take the cache branch.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;

import java.io.File;

/**
 * 单图浏览界面的图片adapter<br>
 * 优先使用内存缓存，其次读取本地临时文件，否则显示加载中或下载失败
 */
 public final class PictureAdapter extends BaseAdapter
 {
   /**
    * Owner activity whose fileList5, pictureCache and context back every method here.
    */
   final SinglePictureViewActivity activity;
   protected PhotoItem currentItem;

   public PictureAdapter(SinglePictureViewActivity activity)
   {
     this.activity = activity;
   }

   public final int getCount()
   {
     // A null list yields an empty gallery rather than an exception.
     if (this.activity.fileList5 != null)
     {
       return this.activity.fileList5.size();
     }
     return 0;
   }

   public final Object getItem(int position)
   {
     if (this.activity.fileList5 != null)
     {
       return this.activity.fileList5.get(position);
     }
     return null;
   }

   public final long getItemId(int position)
   {
     return position;
   }

   public final View getView(int listPosition, View view, ViewGroup parent)
   {
	     // Pages are recycled: a new view is inflated and its children looked up once, then the
	     // holder is stored as the tag so later calls skip findViewById.
	     boolean noView = view == null;
	     
	     Log.v("jiyun", "view position:" + listPosition);
	     PictureViewHolder holder = null;
	     
	     if (noView) {
	       view = LayoutInflater.from(this.activity.activityContext).inflate(R.layout.single_picture_view_item, parent, false);
	       holder = new PictureViewHolder(this.activity);
	       holder.picView = ((SinglePicImageView)view.findViewById(R.id.single_picture_view_pic));
	       holder.loadingLayout = ((RelativeLayout)view.findViewById(R.id.single_picture_view_loading));
	       holder.errorLayout = ((RelativeLayout)view.findViewById(R.id.single_picture_view_empty));
	       holder.retryButton = ((Button)view.findViewById(R.id.single_picture_view_download));
	       view.setTag(holder);
	       
	     } else {
	       holder = (PictureViewHolder)view.getTag();
	     }
	     
	     // currentItem always holds the item from the most recent getView call.
	     currentItem = (PhotoItem)this.activity.fileList5.get(listPosition);
	     
	     String itemPath = currentItem.path;
	     
	     // Lookup order is the memory cache, then the temp file on disk, then loading or error
	     // depending on scaledState.
	     if (this.activity.pictureCache.get(itemPath) != null) {
	       Bitmap bm = (Bitmap)this.activity.pictureCache.get(itemPath);
	       holder.loadingLayout.setVisibility(View.GONE);
	       holder.errorLayout.setVisibility(View.GONE);
	       holder.picView.setVisibility(View.VISIBLE);
	       holder.picView.setImageBitmap(bm);
	       holder.picView.setImageSize(bm.getWidth(), bm.getHeight());
	       // setImageReady(true) lets the double-tap zoom act on this page; every other branch
	       // sets it false, so taps there are ignored.
	       holder.picView.setImageReady(true);
	       holder.picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	       
	     } else {	    	 
	       // The file name is the item's md5 followed by AppConfig.screenResolutionSuffix, under a
	       // fixed temp directory.
	       String path = "/sdcard/DBank/temp/" + currentItem.md5 + AppConfig.screenResolutionSuffix;
	       File fs = new File(path);
	       if (FileUtils.exists(fs)) {
	         Bitmap thumbnail = BitmapFactory.decodeFile(path);
	         Log.v("jiyun", "缩略图path：" + path);
	         if (thumbnail != null) {
	           holder.loadingLayout.setVisibility(View.GONE);
	           holder.errorLayout.setVisibility(View.GONE);
	           holder.picView.setVisibility(View.VISIBLE);
	           holder.picView.setImageBitmap(thumbnail);
	           holder.picView.setImageSize(thumbnail.getWidth(), thumbnail.getHeight());
	           holder.picView.setImageReady(true);
	           holder.picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	           // Caching the decoded bitmap sends the next getView for this path to the cache
	           // branch without reading the file again.
	           this.activity.pictureCache.put(itemPath, thumbnail);
	           
	         } else {
	           holder.loadingLayout.setVisibility(View.VISIBLE);
	           holder.errorLayout.setVisibility(View.GONE);
	           holder.picView.setVisibility(View.GONE);
	           holder.picView.setImageReady(false);
	           // A file that exists but does not decode is deleted, so the next call falls through
	           // to the scaledState check instead of decoding it again.
	           fs.delete();
	         }
	         
	       } else if (currentItem.scaledState != 4) {
	         // No temp file yet. Any load state other than 4 shows loading; only state 4 shows
	         // the error layout with retry.
	         holder.loadingLayout.setVisibility(View.VISIBLE);
	         holder.errorLayout.setVisibility(View.GONE);
	         holder.picView.setVisibility(View.GONE);
	         holder.picView.setImageReady(false);
	         
	       } else {
	         holder.loadingLayout.setVisibility(View.GONE);
	         holder.errorLayout.setVisibility(View.VISIBLE);
	         holder.picView.setVisibility(View.GONE);
	         holder.picView.setImageReady(false);
	         // A new RetryClickListener is set each time the error layout is bound, replacing any
	         // earlier one on the recycled button.
	         holder.retryButton.setOnClickListener(new RetryClickListener(this));
	       }
	     }
	     return view;
   }
 }
