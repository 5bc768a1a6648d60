/*
 * Supplies the folder gallery's cells. There is one cell per entry of the static
 * ImageFileList.filePaths array, followed by one add-folder cell whose tap goes to
 * FileChooserLauncher. Folder cells show a thumbnail loaded by the fragment's thumbLoader and a
 * label from its fileRepository, and item ids are positions. Column count and cell height arrive
 * from ColumnLayoutListener through setNumColumns and setImageSize.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.gui.adapter.ImageFileList;

class ThumbnailAdapter extends BaseAdapter {
    final GalleryFragment fragment;
    private LayoutInflater inflater;
    /**
     * Cells fill their parent until setImageSize fixes the height.
     */
    private RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    private int imageSize = 0;
    private int numColumns = 0;

    public ThumbnailAdapter(GalleryFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setImageSize(int size) {
        if (size != imageSize) {
            imageSize = size;
            // Only the height follows the new size, and the width still fills the column. The
            // loader decodes square images of that edge, and the grid is redrawn.
            imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize);
            if (fragment.thumbLoader != null)
                fragment.thumbLoader.setImageSize(imageSize, imageSize);
            notifyDataSetChanged();
        }
    }

    public void setNumColumns(int columns) {
        numColumns = columns;
        // Unlike setImageSize, this does not call notifyDataSetChanged itself.
        if (fragment.gridView != null)
            fragment.gridView.setNumColumns(numColumns);
    }

    @Override
    public int getCount() {
        // Counts the folders plus one trailing add-folder cell, so an empty array still shows one
        // cell. Example: 4 folders give 5 positions, and position 4 is the add-folder cell.
        return ImageFileList.filePaths.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add-folder position has no item.
        return position < ImageFileList.filePaths.length ? ImageFileList.filePaths[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < ImageFileList.filePaths.length ? 0 : 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView = convertView;
        if (position < ImageFileList.filePaths.length) {
            if (gridView == null) {
                gridView = inflater.inflate(R.layout.folder_gallery_item, null);
                // The holder goes into fragment.holder and into the view's tag. Every branch
                // overwrites that field, so it always refers to the last cell bound.
                fragment.holder = new ItemViewHolder(fragment);
                fragment.holder.thumbnail = (ImageView) gridView.findViewById(R.id.item_folder_icon);
                fragment.holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                fragment.holder.label = (TextView) gridView.findViewById(R.id.text_image_name);
                gridView.setTag(fragment.holder);
            } else {
                fragment.holder = (ItemViewHolder) gridView.getTag();
            }
            if (fragment.holder.thumbnail.getLayoutParams().height != imageSize) {
                fragment.holder.thumbnail.setLayoutParams(imageLayoutParams);
            }
            // The thumbnail's view id is set to its position before a new click listener is
            // attached.
            fragment.holder.thumbnail.setId(position);
            fragment.holder.thumbnail.setOnClickListener(new ImageClickListener2(this));
            fragment.holder.thumbnail.setLayoutParams(imageLayoutParams);
            fragment.holder.label.setText(fragment.fileRepository.getLabel(position));
            if (fragment.thumbLoader != null)
                fragment.thumbLoader.loadImage(ImageFileList.filePaths[position], fragment.holder.thumbnail);
        } else {
            // The add-folder cell is inflated on every call instead of reusing convertView.
            gridView = inflater.inflate(R.layout.add_folder_item, null);
            fragment.holder = new ItemViewHolder(fragment);
            GifImageView gifView = (GifImageView) gridView.findViewById(R.id.add_folder_cell);
            if (gifView.getLayoutParams().height != imageSize) {
                gifView.setLayoutParams(imageLayoutParams);
            }
            gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gifView.setOnClickListener(new FileChooserLauncher(this));
        }
        return gridView;
    }
}
