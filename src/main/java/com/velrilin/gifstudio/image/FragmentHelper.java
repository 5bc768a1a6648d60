/*
 * Keeps values in a retained fragment, found by tag in a weakly held FragmentManager, so they
 * outlive activity recreation. attach() must run before get or put, since both use the fragment
 * that attach finds or adds.
 */
package com.velrilin.gifstudio.image;

import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

public class FragmentHelper{
	private final WeakReference<FragmentManager> fragmentManagerRef;
	private final String tag;
	private RetainedFragment retainedFragment;
	
  public FragmentHelper(FragmentManager fragmentMgr, String tag){		
		fragmentManagerRef = new WeakReference<FragmentManager>(fragmentMgr);
		this.tag = tag;			
	}	
	
	@SuppressWarnings("unchecked")
	public <T> T get(String key){
		return (T) retainedFragment.get(key);
	}
	
	public void put(String key, Object data){
		retainedFragment.put(key, data);
	}

	public boolean attach() {
		boolean isCreated = false;
		try{	  	
			// If the manager has been collected, get() returns null. The NullPointerException is
			// then caught, attach returns false and retainedFragment is left as it was.
			retainedFragment = (RetainedFragment) fragmentManagerRef.get().findFragmentByTag(tag);
			if(retainedFragment == null) {	  		
				retainedFragment = new RetainedFragment();			
				fragmentManagerRef.get().beginTransaction().add(retainedFragment, tag).commit();
				// True only when a new, empty fragment was added, so the caller knows nothing
				// stored earlier is there.
				isCreated = true;
			}
		}
		catch(NullPointerException ne){
			// The fragment manager may already have been released.
		} 
		return isCreated;
	}
}
