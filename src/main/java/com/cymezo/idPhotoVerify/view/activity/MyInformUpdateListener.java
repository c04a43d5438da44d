package com.cymezo.idPhotoVerify.view.activity;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   k = 1,
   xi = 48,
   d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0010\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0007\u001a\u00020\bH\u0016J\b\u0010\t\u001a\u00020\bH\u0016R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00030\u0006X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\n"},
   d2 = {"Lcom/cymezo/idPhotoVerify/view/activity/MyInformUpdateListener;", "Lcom/cymezo/idPhotoVerify/view/activity/PermissionUpdateListener;", "activity", "Landroid/app/Activity;", "(Landroid/app/Activity;)V", "mWeakReference", "Ljava/lang/ref/WeakReference;", "doubleonNoDenied", "", "grantUpadate", "baselibrary_release"}
)
public class MyInformUpdateListener implements PermissionUpdateListener {
   @NotNull
   private final WeakReference<Activity> mWeakReference;

   public MyInformUpdateListener(@Nullable Activity activity) {
      this.mWeakReference = new WeakReference<>(activity);
   }

   @Override
   public void doubleonNoDenied() {
   }

   @Override
   public void grantUpadate() {
   }
}
