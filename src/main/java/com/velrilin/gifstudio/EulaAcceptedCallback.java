/*
 * Implemented by an activity that wants to hear when the licence is accepted.
 */
package com.velrilin.gifstudio;

interface EulaAcceptedCallback {

    public abstract void onEulaAccepted();
}
