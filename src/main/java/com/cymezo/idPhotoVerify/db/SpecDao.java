package com.cymezo.idPhotoVerify.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import kotlin.Metadata;

@Dao
@Metadata(d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0007\bg\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H'J\u0016\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u00052\u0006\u0010\u0007\u001a\u00020\bH'J\u0012\u0010\t\u001a\u0004\u0018\u00010\u00062\u0006\u0010\n\u001a\u00020\u0003H'J\u000e\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H'J\u000e\u0010\f\u001a\b\u0012\u0004\u0012\u00020\r0\u0005H'J\u000e\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\b0\u0005H'J\u000e\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H'J\u0010\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0012\u001a\u00020\u0006H'J\u0016\u0010\u0013\u001a\u00020\u00112\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H'J\u0010\u0010\u0014\u001a\u00020\u00032\u0006\u0010\n\u001a\u00020\u0003H'J\u0010\u0010\u0015\u001a\u00020\u00112\u0006\u0010\u0016\u001a\u00020\u0006H'J\u0010\u0010\u0017\u001a\u00020\u00032\u0006\u0010\n\u001a\u00020\u0003H'\u00a8\u0006\u0018"}, d2 = {"Lcom/cymezo/idPhotoVerify/db/SpecDao;", "", "deleteAllSpecsInfo", "", "findByGroupName", "", "Lcom/cymezo/idPhotoVerify/db/SpecsInfoBean;", "groupName", "", "findBySpecId", "specId", "findSelectedSpec", "getSpecGroupSort", "Lcom/cymezo/idPhotoVerify/db/SpecGroupBean;", "getSpecSort", "getSpecsInfo", "insertSpec", "", "specs", "insertSpecsInfos", "upDateSelected", "upDateSpec", "spec", "upDateUnSelected", "app_zuimeiXiaomiRelease"}, k = 1, mv = {1, 5, 1}, xi = 48)
public abstract interface SpecDao {
    
    @Query(value = "SELECT * from SpecsInfo ")
    @org.jetbrains.annotations.NotNull
    public abstract java.util.List<com.cymezo.idPhotoVerify.db.SpecsInfoBean> getSpecsInfo();
    
    @Query(value = "SELECT * FROM SpecsInfo WHERE spec_id=:specId")
    @org.jetbrains.annotations.Nullable
    public abstract com.cymezo.idPhotoVerify.db.SpecsInfoBean findBySpecId(int specId);
    
    @Query(value = "SELECT * FROM SpecsInfo WHERE group_name=:groupName")
    @org.jetbrains.annotations.NotNull
    public abstract java.util.List<com.cymezo.idPhotoVerify.db.SpecsInfoBean> findByGroupName(@org.jetbrains.annotations.NotNull
    java.lang.String groupName);
    
    @Query(value = "SELECT * FROM SpecsInfo WHERE SpecsInfo.isSelected = 1")
    @org.jetbrains.annotations.NotNull
    public abstract java.util.List<com.cymezo.idPhotoVerify.db.SpecsInfoBean> findSelectedSpec();
    
    @Query(value = "SELECT DISTINCT SpecsInfo.group_name FROM SpecsInfo")
    @org.jetbrains.annotations.NotNull
    public abstract java.util.List<java.lang.String> getSpecSort();
    
    @Query(value = "SELECT DISTINCT SpecsInfo.group_name , SpecsInfo.group_pic_url FROM SpecsInfo")
    @org.jetbrains.annotations.NotNull
    public abstract java.util.List<com.cymezo.idPhotoVerify.db.SpecGroupBean> getSpecGroupSort();
    
    @Insert(onConflict = 1)
    public abstract void insertSpec(@org.jetbrains.annotations.NotNull
    com.cymezo.idPhotoVerify.db.SpecsInfoBean specs);
    
    @Insert(onConflict = 1)
    public abstract void insertSpecsInfos(@org.jetbrains.annotations.NotNull
    java.util.List<com.cymezo.idPhotoVerify.db.SpecsInfoBean> specs);
    
    @Query(value = "UPDATE SpecsInfo SET isSelected = 1 WHERE spec_id =:specId")
    public abstract int upDateSelected(int specId);
    
    @Query(value = "UPDATE SpecsInfo SET isSelected = 0 WHERE spec_id =:specId")
    public abstract int upDateUnSelected(int specId);
    
    @Update(onConflict = 1)
    public abstract void upDateSpec(@org.jetbrains.annotations.NotNull
    com.cymezo.idPhotoVerify.db.SpecsInfoBean spec);
    
    @Query(value = "DELETE FROM SpecsInfo")
    public abstract int deleteAllSpecsInfo();
}
