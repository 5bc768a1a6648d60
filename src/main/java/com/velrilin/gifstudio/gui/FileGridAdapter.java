/*
 * Backs the album grid. The grid has a first row of thin spacer cells, then one thumbnail per
 * entry of the fragment's albumAdapter, then one footer cell that opens the download dialog.
 * Positions are offset by numColumns to skip the spacer row, and the column count and cell size
 * are pushed in through setNumColumns and setImageSize. Thumbnail listeners read and write the
 * selection kept by albumAdapter. deleteSelectedFiles removes the chosen files and reloads the
 * folder.
 */
package com.velrilin.gifstudio.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;
import java.util.ArrayList;

class FileGridAdapter extends BaseAdapter {
    final AlbumFragment fragment;
    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams imageLayoutParams;
    /**
     * Current cell edge in pixels, zero until setImageSize runs. getView compares it with each
     * recycled image's height to decide whether to replace that image's params.
     */
    private int imageSize = 0;
    /**
     * While zero, getCount reports no items, so nothing is drawn until the column count is known.
     */
    private int numColumns = 0;

    public FileGridAdapter(AlbumFragment fragment,Context context) {
        this.fragment = fragment;
        this.context = context;
        imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void refresh() {

        notifyDataSetChanged();
    }

    /**
     * Deletes every selected path from storage, then reloads the album folder, leaves select mode,
     * refreshes the options menu on Honeycomb and later, and redraws. A null or empty selection
     * does nothing.
     */
    @SuppressLint("NewApi")
    public void deleteSelectedFiles(){
        ArrayList<String> selectedPaths=fragment.albumAdapter.getSelectedPaths();
        if(selectedPaths!=null && selectedPaths.size()!=0)
            if(selectedPaths!=null && selectedPaths.size()!=0){
            for(int i=0;i<selectedPaths.size();i++){
                String selectedPath=selectedPaths.get(i);
                File file=new File(selectedPath);
                file.delete();
            }
            // The reload runs only when gifLoader is present; leaving select mode and redrawing
            // happen either way.
            if(fragment.gifLoader!=null){
                fragment.albumAdapter.loadGifFolder(fragment.albumFolder);
                fragment.gifLoader.setExitTasksEarly(false);
            }
                fragment.selectMode =false;
                if(ViewUtils.hasHoneycomb()){
                    fragment.getActivity().invalidateOptionsMenu();
                }
            notifyDataSetChanged();
        }
    }

    public void setImageSize(int size) {
        // Only a real change rebuilds the params and resizes the loader. Unlike setNumColumns,
        // this does not redraw by itself.
        if (size != imageSize) {
            imageSize = size;
            // Square params replace the shared instance, and getView assigns them to every
            // thumbnail whose height no longer matches.
            imageLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
            if (fragment.gifLoader != null)
                fragment.gifLoader.setImageSize(imageSize, imageSize);
        }
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int columns) {
        numColumns = columns;
        if (fragment.gridView != null)
            fragment.gridView.setNumColumns(numColumns);
        refresh();
    }

    @Override
    public int getCount() {
        // The count is the spacer row plus the album entries plus one footer. Example: 3 columns
        // and 10 files give 14 positions: 0-2 spacers, 3-12 thumbnails, 13 footer.
        return getNumColumns() == 0 ? 0 : fragment.albumAdapter.size() + numColumns + 1;
    }

    @Override
    public Object getItem(int position) {

        if (getItemViewType(position) == 0 || getItemViewType(position) == 2)
            return null;

        // Removes the spacer row to turn a grid position into an album index; an index outside the
        // album gives null.
        position = position - numColumns;
        if (position < 0 || fragment.albumAdapter == null || position >= fragment.albumAdapter.size())
            return null;

        return fragment.albumAdapter.getPath(position);
    }

    @Override
    public long getItemId(int position) {
        int templateType = getItemViewType(position);
        if (templateType == 0 || templateType == 2)
            return 0;

        String path = fragment.albumAdapter.getPath(position - numColumns);
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a spacer, 1 a thumbnail and 2 the footer; getViewTypeCount returns 3 to match these
        // values.
        int viewType;
        if (position < numColumns) {
            viewType = 0;
        } else if (position < (getCount() - 1)) {
            viewType = 1;
        } else if (position == (getCount() - 1)) {
            viewType = 2;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            if (view == null) {
                view = new View(context);
            }
            // Spacers are 3 px tall, so the first row only adds a thin gap before the thumbnails.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 3));
        } else if (viewType == 1) {
            // The album index for this cell, used for the selection, the label, the path and the
            // view ids below.
            int imagePosition = position - numColumns;
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.album_gallery_item, null);

                holder = new ViewHolder();
                holder.image = (RecyclingImageView) view.findViewById(R.id.thumbImage);
                holder.checkBox= (CheckBox) view.findViewById(R.id.itemCheckBox);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
                //cache the holder with the view
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Checkboxes show only in select mode. INVISIBLE keeps their space, so the cell layout
            // does not shift.
            if(fragment.selectMode){
                holder.checkBox.setVisibility(View.VISIBLE);
                boolean isSelected=fragment.albumAdapter.isSelected(imagePosition);
                holder.checkBox.setChecked(isSelected);
                // The checkbox and the image carry the album index as their view id, which
                // CheckBoxClickListener and ImageClickListener read back.
                holder.checkBox.setId(imagePosition);
                holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
            }else{
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            if (holder.image.getLayoutParams().height != imageSize) {
                //check if the image size has changed and update the layout params.
                holder.image.setLayoutParams(imageLayoutParams);
            }
            holder.image.setId(imagePosition);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Listeners are replaced on every bind. ImageClickListener also keeps this holder so
            // it can tick the matching checkbox.
            holder.image.setOnClickListener(new ImageClickListener(this, holder));
            holder.image.setOnLongClickListener(new EditModeLongClickListener(this));
            holder.title.setId(imagePosition);
            holder.title.setText(fragment.albumAdapter.getLabel(imagePosition));
            String file = fragment.albumAdapter.getPath(imagePosition);
            if (fragment.gifLoader != null) {
                fragment.gifLoader.loadImage(file, holder.image);
                //call the loadimage and display on view
            }
        } else if (viewType == 2) {
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.download_demo_item, null);
                holder = new ViewHolder();

                // The footer view is stored in the fragment's gifView as well as in the holder; a
                // recycled footer leaves that field as it was.
                fragment.gifView = (GifImageView) view.findViewById(R.id.download_gif);
                holder.gifImage = fragment.gifView;
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            holder.gifImage.setLayoutParams(imageLayoutParams);
            holder.gifImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.gifImage.setOnClickListener(new FooterClickListener(this));
        }
        if (view == null)
            view = new View(context);

        return view;
    }


}
