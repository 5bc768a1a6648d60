package com.velrilin.gifstudio.image;

import java.util.concurrent.Callable;

/* ************************************************ 
 * A Callable that holds the parameters passed to doInBackground(). 
 * ***************************************************/ 
abstract class ParamsCallable<Params, Result> implements Callable<Result> {
	Params[] params;
}
