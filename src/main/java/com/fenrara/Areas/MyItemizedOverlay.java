package com.fenrara.Areas;

/**
 * Declared by VerMapa and VerMapaLista, which only keep an unused field of this type.
 */
public class MyItemizedOverlay {
}
