/*
 * Each fragment is built through newInstance, which stores the path and mode as arguments. Once
 * the activity exists, onActivityCreated reads them back, lists the folder with listFolder and
 * shows the result through FileAdapter. A tap passes the File at that row to the activity, if the
 * activity is a FileSelectListener.
 */
package com.velrilin.gifstudio.filebrowser;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrilin.gifstudio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists one folder: its subfolders first, then its files, each sorted by name, hidden entries left
 * out. Mode 2 (folder pick) lists only the subfolders. A tap hands the entry to the activity's
 * FileSelectListener.
 */
public class FileListFragment extends ListFragment {

    /**
     * The path and mode go into the arguments Bundle, so the system can restore them when it
     * recreates the fragment.
     */
    public static FileListFragment newInstance(String path, int mode) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<File> listFolder(String path, int mode) {
        ArrayList<File> folders = new ArrayList<File>();
        ArrayList<File> files = new ArrayList<File>();
        // A null path gives no entries. listFiles also returns null when the path is not a
        // readable directory, and in both cases the method returns an empty list.
        File[] entries = path == null ? null : new File(path).listFiles();
        if (entries != null) {
            // File sorts by its pathname. Since every entry shares the parent folder, this orders
            // them by name, and that order carries into both lists.
            Arrays.sort(entries);
            for (File entry : entries) {
                if (entry.isHidden())
                    continue;
                // In mode 2 only directories are kept; in every other mode plain files go to the
                // second list.
                if (entry.isDirectory())
                    folders.add(entry);
                else if (mode != 2)
                    files.add(entry);
            }
        }
        // Appending the files after the folders puts every folder above every file. For example, a
        // folder b and a file a list as b, then a.
        folders.addAll(files);
        return folders;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // This text shows whenever listFolder returns an empty list, including when the path is
        // null or unreadable.
        setEmptyText(getString(R.string.empty_directory));
        setListAdapter(new FileAdapter(getActivity(),
                listFolder(args.getString("path"), args.getInt("mode"))));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // If the activity does not implement FileSelectListener, the tap is ignored.
        if (getActivity() instanceof FileSelectListener)
            ((FileSelectListener) getActivity()).onFileSelected((File) l.getItemAtPosition(position));
    }

    /**
     * One row per entry: a folder or file icon and the entry's name.
     */
    static class FileAdapter extends ArrayAdapter<File> {
        FileAdapter(Context context, ArrayList<File> files) {
            super(context, R.layout.file, files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one; otherwise a new row is inflated
            // without attaching it to the parent.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.file, parent, false);
            File file = getItem(position);
            ((ImageView) row.findViewById(R.id.icon)).setImageResource(
                    file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
            ((TextView) row.findViewById(R.id.image_fileName)).setText(file.getName());
            return row;
        }
    }
}
