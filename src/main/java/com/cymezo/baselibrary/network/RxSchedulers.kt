/*
 * Holds app-wide constants, two shared thread pools, and RxJava helpers that run an Observable's
 * upstream work on one of those pools and deliver emissions on the Android main thread. Each pool
 * is created once and shared by every caller. schedule, subscribeWithHandlers and
 * ioToMainTransformer all use the same subscribeOn/observeOn pairing.
 */
package com.cymezo.baselibrary.network

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

const val EVENT_CODE_116 = 116
const val ROTATION_0 = 0
const val ROTATION_90 = 90
const val ROTATION_MINUS_90 = -90
const val ACTIVITY_SWITCH = "activity_switch"
const val REQUEST_CODE = 2222
const val REQUEST_CROP = 69
const val RESULT_CROP_ERROR = 96
const val SUCCESS_CODE = 200
const val FLAG_OFF = 0
const val FLAG_ON = 1
const val EVENT_CODE_100 = 100
const val EVENT_CODE_101 = 101
const val EVENT_CODE_102 = 102
const val EVENT_CODE_103 = 103
const val EVENT_CODE_104 = 104
const val EVENT_CODE_105 = 105
const val EVENT_CODE_106 = 106
const val EVENT_CODE_107 = 107
const val EVENT_CODE_108 = 108
const val EVENT_CODE_109 = 109
const val EVENT_CODE_110 = 110
const val EVENT_CODE_111 = 111
const val EVENT_CODE_112 = 112
const val EVENT_CODE_113 = 113
const val EVENT_CODE_114 = 114
const val EVENT_CODE_115 = 115
const val PLATFORM_WX = "WX"
const val PLATFORM_WEIBO = "WeiBo"
const val PLATFORM_QQ = "QQ"

/**
 * Unbounded pool: threads are created as needed and idle ones are reused, so concurrent
 * subscriptions are never queued.
 */
private val CACHED_EXECUTOR: Executor = Executors.newCachedThreadPool()
/**
 * Caps concurrency at 10 threads, so an eleventh concurrent task waits in the pool's queue until a
 * thread frees up.
 */
private val FIXED_EXECUTOR: Executor = Executors.newFixedThreadPool(10)

object RxSchedulers {

    fun getCachedExecutor(): Executor = CACHED_EXECUTOR

    fun getFixedExecutor(): Executor = FIXED_EXECUTOR

    // subscribeOn sets where the upstream work runs, and observeOn moves downstream callbacks to
    // the main thread. This is an extension declared inside the object, so callers must bring it
    // into scope from RxSchedulers.
    fun <T> Observable<T>.schedule(executor: Executor): Observable<T> =
        subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())

    // The caller owns the returned Disposable and must dispose it to stop delivery. Upstream
    // errors reach onError on the main thread instead of going to RxJava's global error handler.
    fun <T> subscribeWithHandlers(
        source: Observable<T>,
        scheduler: Executor,
        onSuccess: Consumer<T>,
        onError: Consumer<Throwable>
    ): Disposable =
        source.schedule(scheduler).subscribe(onSuccess, onError)

    /**
     * Same scheduling as schedule(getCachedExecutor()), as a plain function for use inside the transformer.
     */
    private fun <T> subscribeOnCachedPool(observable: Observable<T>): ObservableSource<T> =
        observable.subscribeOn(Schedulers.from(getCachedExecutor()))
            .observeOn(AndroidSchedulers.mainThread())

    // Runs upstream on the cached pool and delivers results on the main thread.
    fun <T> ioToMainTransformer(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream ->
            subscribeOnCachedPool(upstream)
        }
}
