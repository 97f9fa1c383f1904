// Stand-in for JPTabBar's @Titles annotation (com.jpeng:JPTabBar is not served by the registry).
// Marks the host activity's field that JPTabBar reads by reflection to build its tabs.
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Titles {
}
