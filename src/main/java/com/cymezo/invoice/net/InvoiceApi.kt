package com.cymezo.invoice.net

import com.cymezo.invoice.net.body.EmailBody
import com.cymezo.invoice.net.body.InvoiceBody
import com.cymezo.invoice.net.body.TitleBody
import com.cymezo.invoice.net.model.AddTitleResult
import com.cymezo.invoice.net.model.BaseResponse
import com.cymezo.invoice.net.model.Invoice
import com.cymezo.invoice.net.model.InvoiceRecord
import com.cymezo.invoice.net.model.Order
import com.cymezo.invoice.net.model.Title
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Endpoints of the invoice module, relative to the base address of invoice/net/HttpProvider.kt.
 */
interface InvoiceApi {

    /** The user's invoice titles. */
    @GET("invoice/title")
    suspend fun getTitle(): Title

    /**
     * Adds a title; the reply carries the id the server gave it.
     */
    @POST("invoice/title")
    suspend fun addTitle(@Body body: TitleBody): AddTitleResult

    /**
     * Edits the title with this id, which is Title.DataBean.id (an Int). The reply holds only code
     * and message.
     */
    @PUT("invoice/title/{id}")
    suspend fun editTitle(@Path("id") id: Int, @Body body: TitleBody): BaseResponse

    /** The user's paid orders that no invoice covers yet. */
    @GET("invoice/orders")
    suspend fun loadOrders(): Order

    /** Issues one invoice for the listed orders under one title. */
    @POST("invoice/record")
    suspend fun issuesInvoice(@Body body: InvoiceBody): BaseResponse

    /** The user's invoices. */
    @GET("invoice/record")
    suspend fun getRecord(): InvoiceRecord

    /**
     * Invoice ids are Strings, unlike title ids. This one is Invoice.DataBean.id.
     */
    @GET("invoice/record/{id}")
    suspend fun getInvoiceDetails(@Path("id") id: String): Invoice

    /** Sends the issued invoice again, to the given address. */
    @POST("invoice/record/{id}/email")
    suspend fun resendEmail(@Path("id") id: String, @Body body: EmailBody): BaseResponse
}
