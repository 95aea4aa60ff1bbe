package com.jalmeza.weaponbuilder.helper.classes;

/**
 * Shared state that MyApplication holds for the screens; nothing is kept in it yet.
 */
public class InfoContainer {
}
