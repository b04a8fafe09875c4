/*
 * Holds the maps permission name as a string constant inside a nested permission class.
 */
package com.fenrara.Areas;

//permite dibujar el mapa
public final class Manifest { public static final class permission {
                                                        public static final String MAPS_RECEIVE="com.fenrara.Areas.permission.MAPS_RECEIVE";
                                                        }
                             }
