package com.cymezo.idPhotoVerify.view.activity;

import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   k = 2,
   xi = 48,
   d1 = {"\u0000\n\n\u0000\n\u0002\u0010\b\n\u0002\b\u0006\"\u001e\u0010\u0000\u001a\u0004\u0018\u00010\u0001X\u0086\u000e\u00a2\u0006\u0010\n\u0002\u0010\u0006\u001a\u0004\b\u0002\u0010\u0003\"\u0004\b\u0004\u0010\u0005\u00a8\u0006\u0007"},
   d2 = {"mainIndex", "", "getMainIndex", "()Ljava/lang/Integer;", "setMainIndex", "(Ljava/lang/Integer;)V", "Ljava/lang/Integer;", "app_zuimeiXiaomiRelease"}
)
public final class MainActivityKt {
   @Nullable
   private static Integer mainIndex;

   @Nullable
   public static final Integer getMainIndex() {
      return mainIndex;
   }

   public static final void setMainIndex(@Nullable Integer mainIndex) {
      MainActivityKt.mainIndex = mainIndex;
   }
}
