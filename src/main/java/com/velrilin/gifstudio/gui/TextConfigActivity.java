/*
 * Edits one text layer of the GIF project: its text, colour, typeface and the range of frames it
 * appears on. The screen shows a live preview and can keep a history of earlier texts in shared
 * preferences. onCreate picks the layer, either an existing one found by the text_tag extra or a
 * new one, and initViews binds the widgets and starts LoadingTask. setupSpinners then fills the
 * font and frame selectors and refreshes the preview. Accepting adds a new layer to the project,
 * records the text if asked, and closes with RESULT_OK.
 */
package com.velrilin.gifstudio.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FontManager;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.TextLayer;
import com.velrilin.gifstudio.image.ViewUtils;

import java.util.ArrayList;

public class TextConfigActivity extends AppCompatActivity implements
		ColorSelectedListener {
	TextLayer textItem = null;

	private TextView previewView = null;
	EditText textInput = null;
	private Spinner historySpinner, styleSpinner;
	Spinner fontSpinner, startSpinner, endSpinner;
	private TextView colorButton = null;
	private ProgressDialog progressDialog = null;
	GifSource projectManager = null;
	/**
	 * Index 0 holds a placeholder label rather than a user text, as loadHistory and enableHistory
	 * set it up.
	 */
	ArrayList<String> previousTexts = null;
	CheckBox recordCheckBox;
	private boolean showBanner = true;
	private BDBannerAd bannerAd;

	/**
	 * Drops the label at index 0 and any older copy of the same text, then caps the list at 50 by
	 * removing the entry at index 49. The new text is then put first and the list is saved.
	 * Entering a text that is already in the list moves it to the front instead of adding a
	 * duplicate.
	 */
	private void addPreviousText(String newText) {
		if (previousTexts.size() > 0)
			previousTexts.remove(0);
		int existingIndex = previousTexts.indexOf(newText);
		if (existingIndex != -1)
			previousTexts.remove(existingIndex);
		final int HISTORY_SIZE = 50;
		if (previousTexts.size() >= HISTORY_SIZE)
			previousTexts.remove(HISTORY_SIZE - 1);
		previousTexts.add(0, newText);
		ViewUtils.saveStringList(this, "prev_texts_prefs",
				"prev_texts", previousTexts);
	}

	private void initViews() {
		recordCheckBox = (CheckBox) findViewById(R.id.chk_record_text);
		recordCheckBox.setOnClickListener(new DeleteClickListener(this));
		textInput = (EditText) findViewById(R.id.select_input_text);
		textInput.addTextChangedListener(new TextChangeWatcher(this));

		// Clearing and then appending leaves the cursor after the layer's text.
		textInput.setText("");
		textInput.append(textItem.getJoinedText());
		// From Honeycomb on, the default background is tinted with the accent colour; older
		// versions get a plain edit_text background colour instead.
		if (ViewUtils.hasHoneycomb())
			textInput.getBackground().setColorFilter(
					getResources().getColor(R.color.accent_material_dark),
					PorterDuff.Mode.SRC_IN);
		else
			textInput.setBackgroundColor(getResources().getColor(
					R.color.edit_text));
		historySpinner = (Spinner) findViewById(R.id.prev_texts_spinner);
		startSpinner = (Spinner) findViewById(R.id.start_spinner);
		endSpinner = (Spinner) findViewById(R.id.stop_spinner);
		styleSpinner = (Spinner) findViewById(R.id.fonts_spinner);
		fontSpinner = (Spinner) findViewById(R.id.fonts_style_spinner);
		colorButton = (TextView) findViewById(R.id.font_color);
		colorButton.setTextColor(textItem.getColor());
		colorButton.setOnClickListener(new ShowDialogClickListener(this));
		previewView = (TextView) findViewById(R.id.txtPreview);
		new LoadingTask(this, this).execute();
	}

	final void storeLines() {
		// The EditText has no layout until it has been measured, and getLines reads the line
		// bounds from that layout.
		if (textInput.getLayout() != null)
			textItem.setLines(getLines(textInput));
	}

	final void refreshPreview() {
		if (previewView != null) {
			previewView.setText(textItem.getJoinedText());
			previewView.setTextColor(textItem.getColor());
			previewView.setTypeface(textItem.getTypeface());
		}
	}

	final void setupSpinners() {
		// When start and stop are both -1, the layer has no range yet, so it is set to span every
		// frame: with 10 frames, frames 0 to 9.
		if (textItem.getStart() == textItem.getStop()
				&& textItem.getStart() == -1)
			textItem.setFrameRange(0, projectManager.getFrameCount() - 1,
					projectManager.getFrameCount() - 1);

		/** Init gif style selector */
		TypefaceArrayAdapter styleAdapter = new TypefaceArrayAdapter(this,
				getApplicationContext(), R.layout.font_spinner_item, FontManager
				.loadNames());
		styleSpinner.setAdapter(styleAdapter);
		styleSpinner.setOnItemSelectedListener(new CategorySelectedListener(this));
		// styleSpinner picks the font family by index. fontSpinner lists the entries FontManager
		// gives for that family and selects the layer's font style.
		styleSpinner.setSelection(textItem.getFontFamily());

		/** Init gif font selector */
		ArrayAdapter<String> fontAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, FontManager.listFamilies(textItem
				.getFontFamily()));
		fontAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		fontSpinner.setAdapter(fontAdapter);
		fontSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		fontSpinner.setSelection(textItem.getFontStyle());
		
		ArrayAdapter<String> startListAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, projectManager.getFrameNumbers());
		startListAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		startSpinner.setAdapter(startListAdapter);
		startSpinner.setOnItemSelectedListener(new RangeSelectionListener(this));

		ArrayAdapter<String> endListAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, projectManager.getFrameNumbers());
		endListAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		endSpinner.setAdapter(endListAdapter);
		endSpinner.setOnItemSelectedListener(new RangeSelectionListener2(this));

		// The frame spinners are selected by position, so a frame index is also its position in
		// getFrameNumbers.
		startSpinner.setSelection(textItem.getStart());
		endSpinner.setSelection(textItem.getStop());
		setupHistorySpinner();
		storeLines();
		refreshPreview();
	}

	final void setupHistorySpinner() {
		if (historySpinner != null && previousTexts != null) {
			ArrayAdapter<String> textAdapter = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_item, previousTexts);
			textAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			historySpinner.setAdapter(textAdapter);
			historySpinner.setOnItemSelectedListener(new SelectionTextListener(this));
			historySpinner.setSelection(0);
		}
	}

	final void enableHistory() {
		// Starts the in-memory list with the no-text label. The saved list stays as it is until a
		// text is added.
		previousTexts = new ArrayList<String>();
		previousTexts.add(getResources().getString(R.string.list_item_no_text_added));
		/** Toggle state */
		SharedPreferences prefs = getSharedPreferences(
				"prev_texts_prefs", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("record_text", true);
		editor.commit();
	}

	final void disableHistory() {
		// Saving an empty list erases the stored history; the record flag is then turned off.
		previousTexts = new ArrayList<String>();
		ViewUtils.saveStringList(this, "prev_texts_prefs",
				"prev_texts", previousTexts);
		/** Toggle state */
		SharedPreferences prefs = getSharedPreferences(
				"prev_texts_prefs", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("record_text", false);
		editor.commit();
	}

	final void loadHistory() {
		previousTexts = ViewUtils.loadStringList(this,
				"prev_texts_prefs", "prev_texts");
		// A missing or empty saved list becomes the single no-text label. Otherwise a
		// view-previous label is put in front of the saved entries.
		if (previousTexts == null || previousTexts.size() == 0) {
			previousTexts = new ArrayList<String>();
			previousTexts.add(getResources().getString(R.string.list_item_no_text_added));
		} else
			previousTexts.add(0, getResources().getString(R.string.list_item_view_prev_text));
	}
	
	private void setupBanner() {
		LinearLayout rootView = (LinearLayout) findViewById(R.id.bannerLayout);
		if (rootView != null) {
			if (showBanner) {
				bannerAd = new BDBannerAd(this, "YOUR_APP_KEY",
						"YOUR_AD_PLACE_ID");
				if (bannerAd != null) {
					rootView.addView(bannerAd);
				}
			} else {
				rootView.removeAllViews();
				bannerAd = null;
			}
		}
	}
	
	private void onResumeHook() {
		
	}
	
	private void onPauseHook() {
		
	}

	/**
	 * Splits the text along the layout's lines, so a wrapped paragraph gives one entry per
	 * displayed line rather than per newline. Returns null for a null widget or null text; the
	 * widget must already have a layout.
	 */
	public ArrayList<String> getLines(EditText widget) {
		ArrayList<String> lines = null;
		if (widget != null) {
			CharSequence text = widget.getText();
			if (text != null) {
				lines = new ArrayList<String>();
				int lineCount = widget.getLineCount();
				for (int i = 0; i < lineCount; i++) {
					CharSequence lineText = text.subSequence(widget.getLayout()
							.getLineStart(i), widget.getLayout().getLineEnd(i));
					lines.add(lineText.toString());
				}
			}
		}
		return lines;
	}

	public void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onColorPicked(int pickedColor) {
		applyColor(pickedColor);
	}

	public void showProgress() {
		progressDialog = ProgressDialog.show(this,
				"Please wait ...",
				"Downloading Image ...", true);
		progressDialog.setCancelable(true);
	}

	public void applyColor(int pickedColor) {
		/** Apply alpha first */
		pickedColor = ((textItem.getAlpha() << 24) & 0xFF000000)| (pickedColor & 0x00FFFFFF);
		if (textItem != null) {
			textItem.setColor(pickedColor);
		}
		if (colorButton != null) {
			colorButton.setTextColor(pickedColor);
		}
		refreshPreview();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_configuration);
		setupBanner();

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		projectManager = GifSource.getInstance();
		Intent callerIntent = getIntent();
		if (callerIntent != null) {
			// A text_tag of -1, or one that matches no layer in the project, means a new layer is
			// being created.
			int oldTag = callerIntent.getIntExtra("text_tag", -1);
			if (oldTag != -1) {
				textItem = projectManager.findTextById(oldTag);
				if (textItem == null)
					textItem = new TextLayer(getApplicationContext());
			} else
				textItem = new TextLayer(getApplicationContext());
		} else
			textItem = new TextLayer(getApplicationContext());

		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.text_input_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.action_accept:
			// A tag of -1 marks a layer that is not yet in the project, so it is shrunk to the
			// target GIF size and added; layers found by tag are not added again.
			if (textItem.getTag() == -1) {
				textItem.shrinkToFit(projectManager.getTargetWidth(),
						projectManager.getTargetHeight());
				projectManager.addFrame(textItem);
			}
			if (recordCheckBox.isChecked())
				addPreviousText(textInput.getText().toString());
			// Hides the keyboard before the activity finishes.
			FormatUtils.hideKeyboard(this, textInput.getWindowToken());
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onPause() {
		onPauseHook();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeHook();

		SharedPreferences prefs = getSharedPreferences("prev_texts_prefs", 0);
		// This only ticks the box when recording is on; it never clears it.
		if (prefs.getBoolean("record_text", false))
			if (recordCheckBox != null)
				recordCheckBox.setChecked(true);
	}
}
