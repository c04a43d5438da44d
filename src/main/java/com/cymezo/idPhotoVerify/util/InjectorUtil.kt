/*
 * Builds the ViewModel factories used across the app. Each getter wraps a repository in the
 * matching ViewModel's factory class; most take it from `getInstance()`, and three use
 * `getOrCreate()`. One Room-style database is opened when the object is first initialized. Only
 * its spec DAO is handed out, and only to the main, body-dialog, product and order repositories.
 * Each call builds a new factory object, so callers decide how long a factory lives.
 */
package com.cymezo.idPhotoVerify.util

import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.db.IdPhotoDataBase
import com.cymezo.idPhotoVerify.respository.ActivityRepository
import com.cymezo.idPhotoVerify.respository.BadgeTemplateRepository
import com.cymezo.idPhotoVerify.respository.CartoonAvatarRepository
import com.cymezo.idPhotoVerify.respository.ChangeBgRepository
import com.cymezo.idPhotoVerify.respository.CropRepository
import com.cymezo.idPhotoVerify.respository.CutoutRepository
import com.cymezo.idPhotoVerify.respository.FeedBackRepository
import com.cymezo.idPhotoVerify.respository.GroupNumberRepository
import com.cymezo.idPhotoVerify.respository.HomeRepository
import com.cymezo.idPhotoVerify.respository.LoginRepository
import com.cymezo.idPhotoVerify.respository.MainRepository
import com.cymezo.idPhotoVerify.respository.NewsRepository
import com.cymezo.idPhotoVerify.respository.OrderRepository
import com.cymezo.idPhotoVerify.respository.PayRepository
import com.cymezo.idPhotoVerify.respository.PreviewRepository
import com.cymezo.idPhotoVerify.respository.PrintRepository
import com.cymezo.idPhotoVerify.respository.ProductRepository
import com.cymezo.idPhotoVerify.respository.RechargeRepository
import com.cymezo.idPhotoVerify.respository.SearchRepository
import com.cymezo.idPhotoVerify.respository.ServiceRepository
import com.cymezo.idPhotoVerify.respository.SettingRepository
import com.cymezo.idPhotoVerify.respository.SpecDetailRepository
import com.cymezo.idPhotoVerify.respository.WebRepository
import com.cymezo.idPhotoVerify.viewmodel.ActivityViewModel
import com.cymezo.idPhotoVerify.viewmodel.BadgeTemplateViewModel
import com.cymezo.idPhotoVerify.viewmodel.BodyDialogViewModel
import com.cymezo.idPhotoVerify.viewmodel.CartoonAvatarViewModel
import com.cymezo.idPhotoVerify.viewmodel.ChangeBgViewModel
import com.cymezo.idPhotoVerify.viewmodel.CropViewModel
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
import com.cymezo.idPhotoVerify.viewmodel.FeedBackViewModel
import com.cymezo.idPhotoVerify.viewmodel.GroupNumberViewModel
import com.cymezo.idPhotoVerify.viewmodel.HomeViewModel
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.NewsViewModel
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.cymezo.idPhotoVerify.viewmodel.PreviewViewModel
import com.cymezo.idPhotoVerify.viewmodel.PrintViewModel
import com.cymezo.idPhotoVerify.viewmodel.ProductViewModel
import com.cymezo.idPhotoVerify.viewmodel.ReChargeViewModel
import com.cymezo.idPhotoVerify.viewmodel.SearchViewModel
import com.cymezo.idPhotoVerify.viewmodel.ServiceViewModel
import com.cymezo.idPhotoVerify.viewmodel.SettingViewModel
import com.cymezo.idPhotoVerify.viewmodel.SpecDetailViewModel
import com.cymezo.idPhotoVerify.viewmodel.WebViewModel

//所有viewModel的工厂都在这里创建
object InjectorUtil {
    /**
     * This is a public var, so other code can replace the database that later getters read.
     */
    var database: IdPhotoDataBase
    init {
        // Runs on first access to InjectorUtil, so IDApplication.instance must already be usable
        // at that moment, or initialization fails.
        database=IdPhotoDataBase.getDatabase(IDApplication.instance)
    }

    fun getMainViewModelFactory():MainViewModel.MainVMFactory{
        // This getter and getBodyDialogVMFactory both get MainRepository.getInstance with the same
        // spec DAO.
        return MainViewModel.MainVMFactory(MainRepository.getInstance(database.specDao()))
    }

    fun getBodyDialogVMFactory(): BodyDialogViewModel.BodyDialogVMFactory {
        // Uses the main repository rather than one of its own.
        return BodyDialogViewModel.BodyDialogVMFactory(MainRepository.getInstance(database.specDao()))
    }

    fun getLoginVMFactory():LoginViewModel.LoginVMFactory{
        // A fresh factory is made on every call; only the repository comes from getInstance.
        return LoginViewModel.LoginVMFactory(LoginRepository.getInstance())
    }

    fun getSpecDetailVMFactory():SpecDetailViewModel.SpecDetailVMFactory{
        return SpecDetailViewModel.SpecDetailVMFactory(SpecDetailRepository.getInstance())
    }

    /**
     * Like changeBgViewModel, serviceViewModel and settingViewModel, this getter lacks the get
     * prefix, but it still returns a factory, not a ViewModel.
     */
    fun homeViewModel():HomeViewModel.HomeVMFactory{
        return HomeViewModel.HomeVMFactory(HomeRepository.getInstance())
    }

    /**
     * The factory class here is named CutoutViewModelFactory, not the VMFactory form the other
     * factories use.
     */
    fun getCutoutVMFactory(): CutoutViewModel.CutoutViewModelFactory {
        return CutoutViewModel.CutoutViewModelFactory(CutoutRepository.getInstance())
    }

    fun changeBgViewModel():ChangeBgViewModel.ChangeBgVMFactory{
        return ChangeBgViewModel.ChangeBgVMFactory(ChangeBgRepository.getInstance())
    }

    fun getPreviewViewModelFactory():PreviewViewModel.PreviewVMFactory{
        return PreviewViewModel.PreviewVMFactory(PreviewRepository.getInstance())
    }

    fun getProductViewModelFactory():ProductViewModel.ProductVMFactory{
        // Product data goes through the same spec DAO as the main and order repositories.
        return ProductViewModel.ProductVMFactory(ProductRepository.getInstance(database.specDao()))
    }

    fun getOrderVMFactory():OrderViewModel.OrderVMFactory{
        // The order repository also receives the spec DAO from the shared database.
        return OrderViewModel.OrderVMFactory(OrderRepository.getInstance(database.specDao()))
    }

    fun getSearchViewModelFactory():SearchViewModel.SearchVMFactory{
        return SearchViewModel.SearchVMFactory(SearchRepository.getInstance())
    }

    fun getWebVMFactory():WebViewModel.WebVMFactory{
        return WebViewModel.WebVMFactory(WebRepository.getInstance())
    }

    fun getActivityVMFactory():ActivityViewModel.ActivityVMFactory{
        // Uses getOrCreate instead of getInstance, as the badge template and cartoon avatar
        // getters do.
        return ActivityViewModel.ActivityVMFactory(ActivityRepository.getOrCreate())
    }

    fun getGroupNumberVMFactory():GroupNumberViewModel.GroupNumberVMFactory{
        return GroupNumberViewModel.GroupNumberVMFactory(GroupNumberRepository.getInstance())
    }

    fun getBadgeTemplateVMFactory():BadgeTemplateViewModel.BadgeTemplateVMFactory{
        return BadgeTemplateViewModel.BadgeTemplateVMFactory(BadgeTemplateRepository.getOrCreate())
    }

    fun getRechargeVMFactory():ReChargeViewModel.ReChargeVMFactory{
        // ReChargeViewModel and RechargeRepository differ in capitalization; both names are used
        // as spelled.
        return ReChargeViewModel.ReChargeVMFactory(RechargeRepository.getInstance())
    }

    fun getCartoonAvatarVMFactory():CartoonAvatarViewModel.CartoonAvatarVMFactory{
        return CartoonAvatarViewModel.CartoonAvatarVMFactory(CartoonAvatarRepository.getOrCreate())
    }

    fun getPayVMFactory():PayViewModel.PayVMFactory{
        return PayViewModel.PayVMFactory(PayRepository.getInstance())
    }

    fun serviceViewModel():ServiceViewModel.ServiceVMFactory{
        // Service, setting, news, print and feedback repositories take no DAO.
        return ServiceViewModel.ServiceVMFactory(ServiceRepository.getInstance())
    }

    fun getCropVMFactory():CropViewModel.CropVMFactory{
        return CropViewModel.CropVMFactory(CropRepository.getInstance())
    }

    fun settingViewModel():SettingViewModel.SettingVMFactory{
        return SettingViewModel.SettingVMFactory(SettingRepository.getInstance())
    }

    fun getNewsVMFactory():NewsViewModel.NewsVMFactory{
        return NewsViewModel.NewsVMFactory(NewsRepository.getInstance())
    }

    fun getPrintVMFactory():PrintViewModel.PrintVMFactory{
        return PrintViewModel.PrintVMFactory(PrintRepository.getInstance())
    }

    fun getFeedBackVMFactory():FeedBackViewModel.FeedBackVMFactory{
        return FeedBackViewModel.FeedBackVMFactory(FeedBackRepository.getInstance())
    }
}
