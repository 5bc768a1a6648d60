/*
 * Tracks whether CropView is idle or following a drag begun on touch down.
 */
package com.velrilin.gifstudio.aplayer;

enum DragState 
{ 
	NONE, 
	MOVE 
}
