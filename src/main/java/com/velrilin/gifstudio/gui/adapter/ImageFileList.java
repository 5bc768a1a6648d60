/*
 * Keeps a list of on-device image paths and tracks which entries the user has picked and in what
 * order. The list holds either the files of one folder or one entry per image folder. The paths
 * live in a static array, while labels, folder paths, selection flags and ranks are per-instance
 * arrays. allocate sizes those arrays to match, and every loader calls it after replacing the
 * paths. Selecting hands out the next rank, deselecting shifts higher ranks down, and
 * getSelectedPaths returns the picked paths by rank.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.os.Environment;

import com.velrilin.gifstudio.GifApp;
import com.velrilin.gifstudio.image.ImageExtensionFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A collection of data representing the file paths to on device image files.
 */
public class ImageFileList {

    /**
     * Static, so loading through one instance changes the paths every instance sees; only the
     * loading instance resizes its own per-index arrays to match.
     */
    public static String [] filePaths = new String[0];
    private String [] labels;
    private String [] directories;
    /**
     * selected and order run parallel to filePaths; order holds a 1-based selection rank, and 0
     * means the entry is not selected.
     */
    private boolean [] selected;
    private int [] order;
    /**
     * Next rank to hand out, not the number of selected entries: with no selection it is 1, and
     * after three selections it is 4.
     */
    private int selectedCount;

    public ImageFileList(){
        allocate(filePaths.length);
    }

    /**
     * Replaces all per-index arrays with fresh ones of the given size, which resets every label,
     * folder, flag and rank. Callers set filePaths first so the sizes agree.
     */
    private void allocate(int size){
        selected = new boolean[size];
        order = new int[size];
        labels = new String[size];
        directories = new String[size];
        selectedCount=1;
    }

    /**
     * Rank of entry i, or 0 when the entry is unselected or i is past the end.
     */
    public int getOrder(int i){
        return i<order.length ? order[i] : 0;
    }

    /**
     * Perform a detailed analysis to find all sub-folders which contain image files
     * @param folder The folder to start the search in
     * @return A list containing all folders, which contain images.
     */
    public ArrayList<String> findImageFolders(String folder){
        // Returns null for a null or empty path, a missing or hidden folder, or a folder with no
        // entries. Otherwise the folder itself comes first if it directly holds matching files,
        // followed by the hits from each subfolder, searched depth first.
        if(folder==null||folder.length()==0)
            return null;

        ArrayList<String> imageFolders = new ArrayList<String>();
        ImageExtensionFilter imageFilter = new ImageExtensionFilter(new String[]{".gif", ".bmp",
                ".png", "jpg", "webp", "jpeg"});

        File paFile = new File(folder);
        if(paFile==null||!paFile.exists()){
            return null;
        }
        if(paFile.isHidden()){
            return null;
        }
        File [] files = paFile.listFiles(imageFilter);
        if(files!=null && files.length>0){
            imageFolders.add(folder);
        }
        // Lists the folder again without the filter, so subfolders are searched even when no image
        // sits directly here.
        files = paFile.listFiles();
        if(files==null||files.length==0){
            return null;
        }
        for (int j = 0; j < files.length; j++) {
            if (files[j]==null||!files[j].isDirectory()) {
                continue;
            }
            // A subfolder that yields null or an empty list adds nothing.
            ArrayList<String> subBranch = findImageFolders(files[j].getPath());
            if(subBranch!=null&&subBranch.size()>0){
                for(int k=0; k < subBranch.size(); k++){
                    imageFolders.add(subBranch.get(k));
                }
            }
        }
        return imageFolders;
    }

    /**
     * Clear the list and start from scratch.
     */
    public void clearSelection(){
        for(int i=0;i<size(); i++){
            selected[i]=false;
            order[i]=0;
        }
        selectedCount=1;
    }

    /**
     * Edit the selection state of an image
     * @param index which file to affect
     * @param isSelected whether to toggle on or off
     */
    public void setSelected(int index,boolean isSelected){
        // Indices at or past the end are ignored.
        if(index<selected.length){

            // Selecting an already selected entry keeps its rank. The check selectedCount<=100
            // allows at most 100 selections: the 100th sets selectedCount to 101, and further
            // selections are refused until something is deselected.
            if(isSelected){
                // File is to be selected, unless it already is:
                if(selectedCount<=100 && !selected[index]){
                    selected[index]=isSelected;
                    order[index]=selectedCount;
                    selectedCount++;
                }
            }else if(selected[index]){
                // File is to be deselected:
                selected[index]=isSelected;

                // Closes the gap left by the removed rank, so ranks stay 1 to n. Example: with
                // ranks A=1, B=2, C=3, deselecting B makes C 2 and B 0, and selectedCount drops
                // from 4 to 3.
                for(int i = 0; i< filePaths.length; i++){
                    if(order[i]>order[index]){
                        order[i]--;
                    }
                }
                order[index]=0;
                selectedCount--;
            }

        }
    }

    /**
     * Copies the given paths into a new array of the same length and resets all selection state
     * through allocate.
     */
    public void setFilePaths(String [] sourceFilePaths){
        filePaths = new String[sourceFilePaths.length];
        allocate(size());
        int count = size();
        for (int i = 0; i < count; i++) {
            filePaths[i] = sourceFilePaths[i];
        }
    }

    public String getDirectory(int i){
        return i< directories.length && i >= 0 ? directories[i] : null;
    }

    /**
     * Select every file, in list order.
     */
    public synchronized void selectAll(){

        // Ranks follow list order, 1 to n; the next rank is n+1.
        selectedCount=0;
        for (int i =0; i < filePaths.length; i++){
            selectedCount++;
            order[i] = selectedCount;
            selected[i] = true;
        }
        selectedCount++;

    }

    /**
     * Load a folder from device with the identified path
     *
     * @param path The directory path as a String
     */
    public synchronized void loadFolder(String path){

        // Any failure (null or empty path, missing folder, not a directory, no matching files)
        // leaves an empty list, because length stays 0 and the arrays are still reallocated.
        int length = 0;
        File [] fileList = null;
        if(path!=null&&path.length()>0){
            File paFile = new File(path);
            if(paFile!=null&&paFile.exists())
                if(paFile.isDirectory()){
                    ImageExtensionFilter filter =
                            new ImageExtensionFilter(new String[]{".gif", ".bmp", ".png", "jpg",
                                    "webp", "jpeg"});

                    fileList = paFile.listFiles(filter);
                    if(fileList!=null && fileList.length!=0){
                        length = fileList.length;
                    }
                }
        }

        filePaths = new String[length];
        allocate(length);
        if(fileList!=null){
            // File ordering compares pathnames, so entries come out sorted by path.
            Arrays.sort(fileList);
            int size = size();
            for (int i = 0; i < size; i++){
                filePaths[i] = fileList[i].toString();
            }
        }

    }

    public String getLabel(int i){
        return i< labels.length && i >=0 ? labels[i] : "";
    }

    /**
     * Loads images from typical locations which most users keep their pictures
     */
    public ArrayList<String> loadDefaultFolders(){
        ImageExtensionFilter filter =
                new ImageExtensionFilter(new String[]{".gif", ".bmp", ".png", "jpg",
                        "webp", "jpeg"});
        ArrayList<String> imageFolders = null;
        // A saved search list from GifApp takes priority; the device scan below runs only when
        // that list is null or empty.
        String [] searchList = GifApp.getSearchList();
        if(searchList!=null&&searchList.length>0){
            File paFile = null;
            for (int i = 0; i< searchList.length; i++){
                paFile = new File(searchList[i]);
                if(paFile!=null&&paFile.exists()&&paFile.isDirectory()){
                    if(imageFolders==null){
                        imageFolders = new ArrayList<String>();
                    }

                    File [] files = paFile.listFiles(filter);
                    if(files!=null&&files.length>0){
                        imageFolders.add(searchList[i]);
                    }
                }else{
                    // Entries that are missing or not directories are passed to
                    // GifApp.removeSearchItem. An existing folder with no matching files is
                    // neither removed nor returned.
                    GifApp.removeSearchItem(searchList[i]);
                }
            }


        }else{
            // With no saved list, scans the public Pictures, DCIM and Downloads folders
            // recursively and appends the DCIM and Downloads hits after the Pictures hits. The
            // combined list goes to GifApp.saveSearchList.
            File pa = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            ArrayList<String> pictureFolders = null;
            if(pa!=null) {
                pictureFolders = findImageFolders(pa.getPath());
            }
            pa = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            ArrayList<String> dcimFolders = null;
            if(pa!=null){
                dcimFolders = findImageFolders(pa.getPath());
            }

            if(dcimFolders!=null){
                if(pictureFolders==null){
                    pictureFolders = new ArrayList<String>();
                }
                for(String dcimFolder:dcimFolders){
                    pictureFolders.add(dcimFolder);
                }
            }

            pa = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if(pa!=null){
                dcimFolders = findImageFolders(pa.getPath());
            }

            if(dcimFolders!=null){
                if(pictureFolders==null){
                    pictureFolders = new ArrayList<String>();
                }
                for(String dcimFolder:dcimFolders){
                    pictureFolders.add(dcimFolder);
                }
            }

            GifApp.saveSearchList(pictureFolders);
            imageFolders = pictureFolders;
        }

        // Turns each folder into one entry. directories holds the folder, filePaths the first file
        // its filtered listing returns, and labels the folder name with the match count; for
        // example, Camera with 12 matches gives "Camera (12)". A folder that cannot be listed
        // keeps null there.
        if(imageFolders!=null){
            int length = imageFolders.size();
            if(length!=0){
                filePaths = new String[length];
                allocate(size());
                int size = size();
                for (int i = 0; i < size; i++){
                    directories[i] = imageFolders.get(i);
                    File paFile = new File(directories[i]);
                    if(paFile!=null&&paFile.isDirectory()){
                        File [] files = paFile.listFiles(filter);
                        if(files!=null&&files.length>0){
                            filePaths[i]=files[0].toString();
                            labels[i] = paFile.getName()+" ("+String.valueOf(files.length)+")";
                        }
                    }
                }
            }
        }
        return imageFolders;
    }


    /**
     * Load only GIF images in a folder
     * @param path the directory path as a String
     */
    public synchronized void loadGifFolder(String path){
        // Unlike loadFolder, a null, empty, missing or non-directory path leaves the current list
        // untouched. Only .gif files are kept, sorted by path, and each label is the bare file
        // name.
        if(path==null||path.length()==0){
            return;
        }
        int length = 0;
        File paFile = new File(path);
        if(paFile!=null&&paFile.exists()){
            if(paFile.isDirectory()){
                ImageExtensionFilter filter =
                        new ImageExtensionFilter(new String[]{".gif"});
                File [] files = paFile.listFiles(filter);
                if(files!=null&&files.length!=0){
                    length = files.length;
                    Arrays.sort(files);
                }
                filePaths = new String[length];
                allocate(length);
                int size = size();
                for (int i = 0; i < size; i++){
                    filePaths[i] = files[i].toString();
                    labels[i] = files[i].getName();
                }
            }
        }
    }

    /**
     * Linear scan that compares entries with equals; returns -1 when none matches.
     */
    public int indexOfPath(String path){
        for(int i =0, l = filePaths.length; i < l; i++){
            if(filePaths[i].equals(path))
                return i;
        }
        return -1;
    }

    /**
     *
     * @return an ArrayList, with each element representing a selected file by order of selection
     *          note that limiting is performed when file is selected, not when retrieved
     */
    public ArrayList<String> getSelectedPaths(){
        ArrayList<String> selectedPaths = new ArrayList<String>();
        // Walks ranks 1 to countSelected() and, for each rank, scans every entry, so the output
        // follows selection order. The cost grows with the selected count times the list size.
        for(int order=1; order<countSelected()+1; order++){
            for(int i=0; i<selected.length; i++){
                if(this.order[i]==order){
                    selectedPaths.add(filePaths[i]);
                }
            }
        }
        return selectedPaths;
    }

    public boolean isSelected(int imageIndex){
        return imageIndex<selected.length ? selected[imageIndex] : false;
    }

    /**
     * Counts the flags instead of reading selectedCount, which is one above the count.
     */
    public int countSelected(){
        int count = 0;
        for(int i=0; i< size(); i++){
            if(selected[i]){
                count++;
            }
        }

        return count;
    }

    /**
     * A negative index or one past the end yields null.
     */
    public synchronized String getPath(int index){
        return index<filePaths.length && index >= 0 ? filePaths[index] : null;
    }

    public synchronized int size(){
        return filePaths.length;
    }

}
