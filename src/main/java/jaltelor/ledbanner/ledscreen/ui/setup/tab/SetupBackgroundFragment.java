/*
 * Lets the user set the banner's background to a solid color or to one of eight videos, and keeps
 * the choice in the "LED1" shared preferences. It loads the saved values, then builds two
 * horizontal pickers: nine colors and eight video thumbnails. Items matching the saved value are
 * flagged as selected, and this fragment is registered as the listener of both adapters. The
 * adapters report their bound views back through the callbacks, and updateSelection keeps those
 * views and the item lists in step. Each pick switches between a plain background view and a video
 * view that belong to the activity. A single preference key stores either a color int or a video
 * identifier from 10 to 17.
 */
package jaltelor.ledbanner.ledscreen.ui.setup.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PickerItem;
import app.ui.adapter.ColorGridAdapter;
import app.ui.adapter.ImageGridAdapter;
import app.ui.helper.VideoPlayerHelper;

import lib.color.picker.dialog.ColorPickerDialog;
import lib.color.picker.options.ColorPickerOptions;

import java.util.ArrayList;
import java.util.List;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.BorderTextView;
import jaltelor.ledbanner.ledscreen.ui.view.MyVideoView;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

public class SetupBackgroundFragment extends Fragment implements
	ColorGridAdapter.ColorListener,
	ImageGridAdapter.ImageListener
{
	/**
	 * Stays null until loadPreferences runs in onActivityCreated.
	 */
	public SharedPreferences preferences = null;
	public View rootView;
	public Context context;
	public RecyclerView colorList;
	public RecyclerView imageList;
	public List<PickerItem> colorItems;
	public List<PickerItem> imageItems;
	public ColorGridAdapter colorAdapter;
	public ImageGridAdapter imageAdapter;
	/**
	 * The user's custom color, shown in the first slot of the color picker and stored under
	 * preferences_selected_background.
	 */
	public int selectedBackground;
	/**
	 * The background currently shown. It holds either a color int or a video identifier from 10 to
	 * 17.
	 */
	public int savedShowBackground;
	public View backgroundView;
	public MyVideoView videoView;
	public BorderTextView previewText;
	/**
	 * Both lists stay empty until the adapters hand over their bound views. Until then,
	 * updateSelection only updates the item flags.
	 */
	public List<TextView> colorViews = new ArrayList<>();
	public List<ImageView> imageViews = new ArrayList<>();
	public VideoPlayerHelper videoPlayer;


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_setup_background, container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (getActivity() != null)
		{
			// These two views come from the activity's layout, not rootView, so changes here
			// affect the main screen directly.
			backgroundView = getActivity().findViewById(R.id.main_v_background);
			videoView = getActivity().findViewById(R.id.videoview);
			colorList = rootView.findViewById(R.id.color_list);
			imageList = rootView.findViewById(R.id.image_list);
		}
		context = getContext();
		// This must run before the lists are built, because slot 0 and the selected flags depend
		// on the loaded values.
		loadPreferences(context);

		colorItems = new ArrayList<>();
		// Slot 0 is the custom color and the eight presets follow. If the custom color equals a
		// preset and is also the shown background, both items are flagged as selected.
		int[] colors =
		{
			selectedBackground,
			ScrollBarrageTextView.backgroundColor1,
			ScrollBarrageTextView.backgroundColor2,
			ScrollBarrageTextView.backgroundColor3,
			ScrollBarrageTextView.backgroundColor4,
			ScrollBarrageTextView.backgroundColor5,
			ScrollBarrageTextView.backgroundColor6,
			ScrollBarrageTextView.backgroundColor7,
			ScrollBarrageTextView.backgroundColor8
		};
		for (int color : colors)
		{
			PickerItem pickerItem = new PickerItem();
			if (color == savedShowBackground)
			{
				pickerItem.selected = true;
			}
			else
			{
				pickerItem.selected = false;
			}
			pickerItem.resId = color;
			colorItems.add(pickerItem);
		}

		imageItems = new ArrayList<>();
		int[] ids =
		{
			R.drawable.ic_jellyfish,
			R.drawable.ic_rain_dots,
			R.drawable.ic_pink_flower,
			R.drawable.ic_green_leaf,
			R.drawable.ic_green_field,
			R.drawable.ic_ocean1,
			R.drawable.ic_ocean2,
			R.drawable.ic_flower_field
		};
		// Video backgrounds are identified by 10..17
		for (int identifier = 10; identifier < 18; identifier++)
		{
			PickerItem pickerItem = new PickerItem();
			if (identifier == savedShowBackground)
			{
				pickerItem.selected = true;
			}
			else
			{
				pickerItem.selected = false;
			}
			// resId holds the thumbnail drawable, not the identifier. The identifier is the
			// position plus 10; for example, identifier 12 takes ids[2] and is flagged when the
			// saved value is 12.
			pickerItem.resId = ids[identifier - 10];
			imageItems.add(pickerItem);
		}

		// A span count of 1 in horizontal orientation gives a single row that scrolls sideways.
		colorList.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
		colorAdapter = new ColorGridAdapter(context, colorItems);
		colorList.setAdapter(colorAdapter);
		colorAdapter.listener = this;

		imageList.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
		imageAdapter = new ImageGridAdapter(context, imageItems);
		imageList.setAdapter(imageAdapter);
		imageAdapter.listener = this;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The adapters' selection lists are cleared and nulled only when they are non-empty. An
		// empty list is left in place.
		if (colorAdapter != null)
		{
			if (colorAdapter.selectedViews != null && colorAdapter.selectedViews.size() > 0)
			{
				colorAdapter.selectedViews.clear();
				colorAdapter.selectedViews = null;
			}
		}

		if (imageAdapter != null)
		{
			if (imageAdapter.selectedImages != null && imageAdapter.selectedImages.size() > 0)
			{
				imageAdapter.selectedImages.clear();
				imageAdapter.selectedImages = null;
			}
		}
	}


	public final void loadPreferences(@NonNull Context context)
	{
		preferences = context.getSharedPreferences("LED1", Context.MODE_PRIVATE);
		// If nothing is saved yet, preset backgroundColor8 is shown and customBackgroundColor
		// fills slot 0.
		savedShowBackground = preferences.getInt("preferences_show_background", ScrollBarrageTextView.backgroundColor8);
		selectedBackground = preferences.getInt("preferences_selected_background", ScrollBarrageTextView.customBackgroundColor);
	}


	/**
	 * checkResId is either a color or a video identifier. Each loop clears every flag and then
	 * sets the one that matches, so a color pick deselects all video items and a video pick
	 * deselects all colors, unless the value also falls in the other range. colorViews is indexed
	 * into colorItems, so it must be no longer than colorItems.
	 */
	public final void updateSelection(int checkResId)
	{
		for (int i = 0; i < colorViews.size(); i++)
		{
			if (colorViews.get(i).isSelected())
			{
				colorViews.get(i).setSelected(false);
			}
			if (checkResId == colorItems.get(i).resId)
			{
				colorViews.get(i).setSelected(true);
			}
		}

		for (int i = 0; i < colorItems.size(); i++)
		{
			if (colorItems.get(i).selected)
			{
				colorItems.get(i).selected = false;
			}
			if (checkResId == colorItems.get(i).resId)
			{
				colorItems.get(i).selected = true;
			}
		}

		// Image views are matched by position plus 10. For example, checkResId 13 selects the view
		// at index 3.
		for (int identifier = 10; identifier < imageViews.size() + 10; identifier++)
		{
			if (imageViews.get(identifier - 10).isSelected())
			{
				imageViews.get(identifier - 10).setSelected(false);
			}
			if (checkResId == identifier)
			{
				imageViews.get(identifier - 10).setSelected(true);
			}
		}

		for (int identifier = 10; identifier < imageItems.size() + 10; identifier++)
		{
			if (imageItems.get(identifier - 10).selected)
			{
				imageItems.get(identifier - 10).selected = false;
			}
			if (checkResId == identifier)
			{
				imageItems.get(identifier - 10).selected = true;
			}
		}
	}


	@Override
	public void onSelectionChanged(List<ImageView> views)
	{
		// The list the adapter passes is stored as is, not copied, so later changes the adapter
		// makes to it show up here.
		this.imageViews = views;
	}

	@Override
	public void onColorViewsBound(List<TextView> views)
	{
		this.colorViews = views;
	}

	@Override
	public void onSwatchBound(BorderTextView swatch)
	{
		this.previewText = swatch;
	}

	@Override
	public void onColorPicked(int color)
	{
		updateSelection(color);

		// A running video is stopped and its prepared and error listeners are removed before the
		// color view is shown. This way the shared VideoView keeps no callbacks from the old
		// player.
		if (videoView.getVisibility() == View.VISIBLE)
		{
			videoView.setVisibility(View.GONE);
			if (videoPlayer != null)
			{
				videoPlayer.stopVideo(videoView);
				videoView.setOnPreparedListener(null);
				videoView.setOnErrorListener(null);
			}
		}

		if (backgroundView.getVisibility() == View.GONE)
		{
			backgroundView.setVisibility(View.VISIBLE);
		}
		backgroundView.setBackgroundColor(color);

		// Only the shown background is saved here. The custom color in slot 0 keeps its stored
		// value.
		preferences.edit().putInt("preferences_show_background", color).apply();
	}

	@Override
	public void onImageClicked(int identifier)
	{
		updateSelection(identifier);

		if (backgroundView.getVisibility() == View.VISIBLE)
		{
			backgroundView.setVisibility(View.GONE);
		}
		// If the video view was hidden, it is simply shown. If it was already visible, the current
		// player is stopped before a new one replaces it.
		if (videoView.getVisibility() == View.GONE)
		{
			videoView.setVisibility(View.VISIBLE);
		}
		else
		{
			if (videoPlayer != null)
			{
				videoPlayer.stopVideo(videoView);
				videoView.setOnPreparedListener(null);
				videoView.setOnErrorListener(null);
			}
		}

		// Each identifier constant maps to one raw video, and a new helper is created for every
		// pick.
		if (identifier == ScrollBarrageTextView.backgroundVideo1)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_jellyfish);
		}
		else if (identifier == ScrollBarrageTextView.backgroundVideo2)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_rain);
		}
		else if (identifier == ScrollBarrageTextView.backgroundVideo3)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_ovum);
		}
		else if (identifier == ScrollBarrageTextView.backgroundVideo4)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_bottle_cap);
		}
		else if (identifier == ScrollBarrageTextView.backgroundVideo5)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_beach_house);
		}
		else if (identifier == ScrollBarrageTextView.backgroundVideo6)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_space);
		}
		else if (identifier == ScrollBarrageTextView.backgroundVideo7)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_lanter);
		}
		else if (identifier == ScrollBarrageTextView.backgroundVideo8)
		{
			videoPlayer = new VideoPlayerHelper(context, videoView, R.raw.ic_foam);
		}
		//noinspection ConstantConditions
		videoPlayer.playVideo();

		// The video identifier, not a color, is saved under the shared key, and loadPreferences
		// reads it back on the next visit.
		preferences.edit().putInt("preferences_show_background", identifier).apply();
	}


	@Override
	public void onAddClicked()
	{
		ColorPickerOptions options = new ColorPickerOptions();
		options.accentColor = context.getResources().getColor(R.color.app_accent);
		// The dialog starts at the current custom color and allows alpha, so the saved color can
		// be translucent.
		ColorPickerDialog dialog = new ColorPickerDialog(context, selectedBackground, false, options);
		dialog.colorListener = new ColorPickerDialog.OnColorSelectedListener()
		{
			@Override
			public void onColorSelected(int colorVal, String selectedHex)
			{
				// The chosen color replaces slot 0, updates the swatch that onSwatchBound
				// reported, and becomes both the shown and the custom background. Both preference
				// keys are therefore written.
				selectedBackground = colorVal;
				previewText.setBackground(selectedBackground);
				colorItems.get(0).resId = selectedBackground;
				updateSelection(colorItems.get(0).resId);

				if (videoView.getVisibility() == View.VISIBLE)
				{
					videoView.setVisibility(View.GONE);
					if (videoPlayer != null)
					{
						videoPlayer.stopVideo(videoView);
						videoView.setOnPreparedListener(null);
						videoView.setOnErrorListener(null);
					}
				}

				if (backgroundView.getVisibility() == View.GONE)
				{
					backgroundView.setVisibility(View.VISIBLE);
				}
				backgroundView.setBackgroundColor(selectedBackground);

				preferences.edit().putInt("preferences_show_background", selectedBackground).putInt("preferences_selected_background", selectedBackground).apply();
			}
			@Override
			public void onCancel()
			{

			}
		};
		dialog.setShowAlpha(true);
		dialog.setShowPreview(true);
		dialog.show();
	}
}
