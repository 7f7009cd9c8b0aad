/*
 * Adapts the IUser interface onto the shared QuateTiaSDK instance. Each method forwards its JSON
 * string, or the activity held by the IUser base class, with no processing of its own. The shared
 * instance's init runs in the constructor with the constructing activity. That means it has
 * already run before any method of this object forwards a call.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IUser;

/**
 * Maps IUser calls onto the shared QuateTiaSDK instance. Several names differ: switchUser goes to
 * switchAccount, enterServer to selectGameServer, and roleGradeUp to roleLevelUpgrade.
 */
public class QuateTiaUser extends IUser {

    public QuateTiaUser(Activity activity) {
        super(activity);
        // Runs init on every construction, so creating a second QuateTiaUser calls init again on
        // the same shared instance.
        QuateTiaSDK.getInstance().init(activity);
    }


    @Override
    public void activePermissions(String json){
        QuateTiaSDK.getInstance().activePermissions(json);
    }

    @Override
    public void login() {
        // Login, account switching and the bind dialog get the stored activity; logout and the
        // role/server calls pass only data.
        QuateTiaSDK.getInstance().login(activity);
    }

    @Override
    public void switchUser() {
        QuateTiaSDK.getInstance().switchAccount(activity);
    }


    @Override
    public void logout() {
        QuateTiaSDK.getInstance().logout();
    }

    @Override
    public void enterServer(String serverJson) {
        QuateTiaSDK.getInstance().selectGameServer(serverJson);
    }

    @Override
    public void createRole(String roleJson) {
        QuateTiaSDK.getInstance().createGameRole(roleJson);
    }

    @Override
    public void enterGame(String roleJson) {
        QuateTiaSDK.getInstance().enterGame(roleJson);
    }

    @Override
    public void roleGradeUp(String roleJson) {
        QuateTiaSDK.getInstance().roleLevelUpgrade(roleJson);
    }


    @Override
    public void onClickUIToSDK(String uiTypeName, String json) {
        QuateTiaSDK.getInstance().onClickUIToSdk(uiTypeName, json);
    }

    @Override
    public void showBindDialog() {
        QuateTiaSDK.getInstance().showBindDialog(activity);
    }

    @Override
    public boolean checkAccountBind() {
        // Returns the shared instance's answer unchanged.
        return QuateTiaSDK.getInstance().checkAccountBind();
    }


}
