/*
 * Background setup for TextConfigActivity. The worker starts font loading, loads history and waits
 * for the project manager. Beforehand, the UI thread shows progress only if fonts or the project
 * are still loading. Afterwards it sets up spinners and dismisses progress, if the weakly held
 * activity still exists.
 */
package com.velrilin.gifstudio.gui;

import android.os.AsyncTask;

import com.velrilin.gifstudio.data.FontManager;

import java.lang.ref.WeakReference;

class LoadingTask extends AsyncTask<Void, Void, Void>
{
	final TextConfigActivity activity;

	private WeakReference<TextConfigActivity> activityRef;

	public LoadingTask(TextConfigActivity activity, TextConfigActivity activityRef)
	{
		this.activity = activity;
		this.activityRef = new WeakReference<TextConfigActivity>(activityRef);
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		FontManager.loadAsync();
		activity.loadHistory();
		// wait until the project is ready
		while(!activity.projectManager.isLoaded())
		{
			try
			{
				Thread.sleep(200);
			} catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void onPostExecute(Void result)
	{
		TextConfigActivity activityRef = this.activityRef.get();
		if(activityRef != null)
		{
			activityRef.setupSpinners();
			activity.dismissProgress();
		}
	}

	protected void onPreExecute()
	{
		// if either frames pipeline or font loading in-progress, show the bar
		if(!FontManager.isLoaded() || !activity.projectManager.isLoaded()) activity.showProgress();

	}

}
