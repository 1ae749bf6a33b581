/*
 * Shows a grid of the images held in the shared BitmapLoader.imageItems list, followed by a camera
 * cell for adding more, with at most four images. getCount derives the cell count from that list,
 * and getView either draws the camera cell or loads an image and records where its upload copy
 * will sit in the image cache. Tapping a delete icon sends the cell position to the Handler passed
 * in, which is expected to remove that item and refresh the grid.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.jd.mrd.imageloader.load.GlideImageLoader;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapLoader;

/**
 * 功能描述:上传图片网格适配器，列表末位为拍照入口
 */
public class FeedbackImageAdapter extends BaseAdapter {

	private Context context;

	private Handler handler;

	private LayoutInflater inflater;

	public FeedbackImageAdapter(Context context, Handler handler)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount()
	{

		// Once four images are held, no camera cell is added. Below four, one extra cell is added
		// for the camera entry, so two images give three cells.
		if (BitmapLoader.imageItems.size() == 4)
		{
			return 4;
		}

		return (BitmapLoader.imageItems.size() + 1);
	}

	@Override
	public Object getItem(int arg0)
	{

		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{

		return arg0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2)
	{
		// Views are not recycled: each call inflates a fresh cell, so no icon state or visibility
		// carries over from an earlier position.
		view = inflater.inflate(R.layout.popfurnitureinstall_feedback_grid_image_item, arg2, false);

		ImageView imageView = (ImageView) view.findViewById(R.id.tc_feedback_item_grid_image);

		ImageView delImageView = (ImageView) view.findViewById(R.id.tc_feedback_item_grid_del);

		// The position equal to the list size is the trailing camera cell, and its delete icon is
		// hidden.
		if (pos == BitmapLoader.imageItems.size())
		{
			imageView.setBackgroundResource(R.drawable.popfurnitureinstall_feedback_takephoto);

			delImageView.setVisibility(View.GONE);

			// At the four-image limit the camera cell is hidden, with both of its icons.
			if (pos == 4)
			{
				imageView.setVisibility(View.GONE);
				delImageView.setVisibility(View.GONE);
			}
		}
		else
		{
			String imagePath = BitmapLoader.imageItems.get(pos).getImagePath();

			// The file name is the text after the last slash. With no slash, lastIndexOf returns
			// -1 and the whole path is used.
			String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);

			new ConfigurationLoader(context, imageView).setUrl(imagePath)
					.setPlaceholderId(R.drawable.popfurnitureinstall_def_pic).setCacheSDCard(false)
					.setFileName(fileName).build();

			// The upload path joins the cache directory with the same file name given to the
			// loader. It is written onto the item whenever its cell is drawn.
			String uploadImagePath = GlideImageLoader.SDCACHEPATH + "/" + fileName;

			BitmapLoader.imageItems.get(pos).setUploadImagePath(uploadImagePath);

			delImageView.setVisibility(View.VISIBLE);
		}

		// 删除按钮：把位置交给 Handler 处理
		delImageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				handler.sendEmptyMessage(pos);
			}
		});

		return view;
	}
}
