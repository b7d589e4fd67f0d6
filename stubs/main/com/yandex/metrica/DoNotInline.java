/*
 * Stand-in for Yandex Metrica's DoNotInline annotation: marks code a shrinker should not inline.
 */
package com.yandex.metrica;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DoNotInline {
}
