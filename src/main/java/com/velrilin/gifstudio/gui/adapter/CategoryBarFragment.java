/*
 * Shows a bar of ten category buttons and swaps a matching PanelFragment into a child container
 * whenever a category is picked. A button's listener calls selectCategory, which dispatches to a
 * selectCategoryN method. That method clears the old button, runs a CategoryTaskN on the UI thread
 * that builds the panel and calls showPanel, then records the new index and highlights the new
 * button, which also reports an editor id to the host. selectedCategory is the shared state: it
 * decides whether a switch is redundant and which way panels slide. onCreateView must run before
 * any selection, because the buttons are looked up there.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velrilin.gifstudio.GifMakerActivity;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.image.ViewUtils;

public class CategoryBarFragment extends Fragment {


    private LinearLayout categoryBar;

    /**
     * Index of the highlighted category, 0 to 9. It is -1 until the first selection, which makes
     * the first setButtonSelected(..., false) call do nothing and makes the first slide direction
     * "after".
     */
    private int selectedCategory = -1;

    private ImageButton categoryButton0;
    private ImageButton categoryButton1;
    private ImageButton categoryButton2;
    private ImageButton categoryButton3;
    private ImageButton categoryButton4;
    private ImageButton categoryButton5;
    private ImageButton categoryButton6;
    private ImageButton categoryButton7;
    private ImageButton categoryButton8;
    private ImageButton categoryButton9;

    /**
     * Host that receives editor ids and is handed to each new panel. It is set only in onAttach
     * and only when the activity casts to GifMakerActivity; otherwise it stays null and setValue
     * calls are skipped.
     */
    PanelHost panelCallback = null;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            panelCallback = (GifMakerActivity) activity;
        } catch (Exception ex){}
    }

    /**
     * Sets one button's highlight and, only when highlighting, tells the host which editor belongs
     * to that index. Indices outside 0 to 9, such as the initial -1, match no case and change
     * nothing.
     */
    private void setButtonSelected(int category, boolean selected){

        switch(category){

            case 0:
                categoryButton0.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorZoom);
                }
                break;
            case 1:
                categoryButton1.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorPlaySpeed);
                }
                break;
            case 2:
                categoryButton2.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorRotate);
                }
                break;
            case 3:
                categoryButton3.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorOrder);
                }
                break;
            case 4:
                categoryButton4.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorText);
                }
                break;
            case 5:
                categoryButton5.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorExtract);
                }
                break;
            case 6:
                categoryButton6.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorLoop);
                }
                break;
            case 7:
                categoryButton7.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorOpacity);
                }
                break;
            case 8:
                categoryButton8.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorFrame);
                }
                break;
            case 9:
                categoryButton9.setSelected(selected);
                if(selected&&panelCallback!=null){
                    panelCallback.setValue(R.id.editorSave);
                }
                break;
        }
    }

    /**
     * Replaces the panel in category_panel_container with the given one under the tag
     * "CategoryPanel". isAfter true slides the new panel in from the right and the old one out to
     * the left; false mirrors this. commit schedules the swap instead of running it at once.
     */
    void showPanel(PanelFragment categoryPanel, boolean isAfter){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(isAfter){
            transaction.setCustomAnimations(R.animator.anim_slide_in_right, R.animator.anim_slide_out_left);
        }else{
            transaction.setCustomAnimations(R.animator.anim_slide_in_left, R.animator.anim_slide_out_right);
        }
        transaction.replace(R.id.category_panel_container, categoryPanel, "CategoryPanel");
        transaction.commit();
    }

    /**
     * Compares against the current selection, so it must be called before selectedCategory is
     * updated. Example: moving from 3 to 5 gives true (slide in from the right), and moving from 5
     * to 2 gives false. From the initial -1, every index 0 to 9 gives true.
     */
    private boolean isAtOrAfter(int category){
        return category>=selectedCategory?true:false;
    }

    /**
     * Does nothing if 0 is already selected, so repeated taps neither rebuild the panel nor notify
     * the host again. The slide direction is computed before selectedCategory changes, and the old
     * button is cleared before the new one is marked. runOnUiThread runs the task at once when
     * called on the UI thread, as during onCreateView, and otherwise posts it.
     */
    public void selectCategory0(){

        if(selectedCategory!=0){
            boolean isSelected = isAtOrAfter(0);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask0(this, isSelected));
            selectedCategory=0;
            setButtonSelected(selectedCategory,true);
        }
    }

    /**
     * Routes an index to its selectCategoryN method; any value outside 1 to 9, negatives included,
     * selects category 0.
     */
    public void selectCategory(int i){
        switch(i){
            case 1:
                selectCategory1();
                break;
            case 2:
                selectCategory2();
                break;
            case 3:
                selectCategory3();
                break;
            case 4:
                selectCategory4();
                break;
            case 5:
                selectCategory5();
                break;
            case 6:
                selectCategory6();
                break;
            case 7:
                selectCategory7();
                break;
            case 8:
                selectCategory8();
                break;
            case 9:
                selectCategory9();
                break;
            default:
                selectCategory0();
                break;
        }
    }

    /**
     * Same steps as selectCategory0 for index 1; selectCategory2 to selectCategory9 repeat them
     * with their own index and CategoryTask class.
     */
    public void selectCategory1(){

        if(selectedCategory!=1){
            boolean isSelected = isAtOrAfter(1);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask1(this, isSelected));
            selectedCategory=1;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory2(){

        if(selectedCategory!=2){
            boolean isSelected = isAtOrAfter(2);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask2(this, isSelected));
            selectedCategory=2;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory3(){

        if(selectedCategory!=3){
            boolean isSelected = isAtOrAfter(3);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask3(this, isSelected));
            selectedCategory=3;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory4(){

        if(selectedCategory!=4){
            boolean isSelected = isAtOrAfter(4);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask4(this, isSelected));
            selectedCategory=4;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory5(){

        if(selectedCategory!=5){
            boolean isSelected = isAtOrAfter(5);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask5(this, isSelected));
            selectedCategory=5;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory6(){

        if(selectedCategory!=6){
            boolean isSelected = isAtOrAfter(6);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask6(this, isSelected));
            selectedCategory=6;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory7(){

        if(selectedCategory!=7){
            boolean isSelected = isAtOrAfter(7);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask7(this, isSelected));
            selectedCategory=7;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory8(){

        if(selectedCategory!=8){
            boolean isSelected = isAtOrAfter(8);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask8(this, isSelected));
            selectedCategory=8;
            setButtonSelected(selectedCategory,true);
        }
    }

    public void selectCategory9(){

        if(selectedCategory!=9){
            boolean isSelected = isAtOrAfter(9);
            setButtonSelected(selectedCategory,false);
            getActivity().runOnUiThread(new CategoryTask9(this, isSelected));
            selectedCategory=9;
            setButtonSelected(selectedCategory,true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){

        // Inflated with no parent; the fragment framework attaches the returned view to the
        // container.
        categoryBar = (LinearLayout) inflater.inflate(
                R.layout.new_category_panel, null, false);

        categoryButton0 = (ImageButton) categoryBar.findViewById(R.id.geometryButton);
        categoryButton1 = (ImageButton) categoryBar.findViewById(R.id.fxButton);
        categoryButton2 = (ImageButton) categoryBar.findViewById(R.id.categoryButton2);
        categoryButton3 = (ImageButton) categoryBar.findViewById(R.id.categoryButton3);
        categoryButton4 = (ImageButton) categoryBar.findViewById(R.id.textButton);
        categoryButton5 = (ImageButton) categoryBar.findViewById(R.id.extractButton);
        categoryButton6 = (ImageButton) categoryBar.findViewById(R.id.loopButton);
        categoryButton7 = (ImageButton) categoryBar.findViewById(R.id.opacityButton);
        categoryButton8 = (ImageButton) categoryBar.findViewById(R.id.frameButton);
        categoryButton9 = (ImageButton) categoryBar.findViewById(R.id.saveButton);

        // Each button gets its own listener holding this fragment; the listeners for 0, 1, 2 and 9
        // call selectCategory with that index.
        categoryButton0.setOnClickListener(new CategoryClickListener0(this));
        categoryButton1.setOnClickListener(new CategoryClickListener1(this));
        categoryButton2.setOnClickListener(new CategoryClickListener2(this));
        categoryButton3.setOnClickListener(new Choice3ClickListener(this));
        categoryButton4.setOnClickListener(new Choice4ClickListener(this));
        categoryButton5.setOnClickListener(new Choice5ClickListener(this));
        categoryButton6.setOnClickListener(new Choice6ClickListener(this));
        categoryButton7.setOnClickListener(new Choice7ClickListener(this));
        categoryButton8.setOnClickListener(new Choice8ClickListener(this));
        categoryButton9.setOnClickListener(new CategoryClickListener9(this));
        // Opens panel 0 once the buttons exist. On the first creation selectedCategory is -1, so
        // this call is not skipped as redundant.
        selectCategory(0);

        return categoryBar;
    }

    /**
     * Releases the bar's views, detaches the bar from any parent and drops every button reference.
     * The buttons must be looked up again in onCreateView before another selection.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if(categoryBar!=null){
            ViewUtils.releaseViews(categoryBar);
            if(categoryBar!=null&&categoryBar.getParent()!=null){
                ViewGroup parent = (ViewGroup)categoryBar.getParent();
                if(parent!=null){
                    parent.removeView(categoryBar);
                }
            }
            categoryBar = null;
        }

        // panelCallback is cleared here as well, and only onAttach sets it again.
        panelCallback = null;
        categoryButton0 = null;
        categoryButton1 = null;
        categoryButton2 = null;
        categoryButton3 = null;
        categoryButton4 = null;
        categoryButton5 = null;
        categoryButton6 = null;
        categoryButton7 = null;
        categoryButton8 = null;
        categoryButton9 = null;
    }

}
