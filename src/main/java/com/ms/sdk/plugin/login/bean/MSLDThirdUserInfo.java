package com.ms.sdk.plugin.login.bean;

/**
 * A third-party account's user info, as the account routes hand it to the game.
 */
public class MSLDThirdUserInfo {
}
