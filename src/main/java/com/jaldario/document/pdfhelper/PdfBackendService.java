/*
 * Declares the backend calls for Retrofit: a multipart POST of a file and its target format that
 * returns the conversion result, and a streamed GET of file content by id.
 */
package com.jaldario.document.pdfhelper;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Streaming;
import retrofit.mime.TypedFile;

public interface PdfBackendService {
    @Multipart @POST("/convert") CConversionResult convertFile(@Part("uploadFile") TypedFile file, @Part("outFormat") String outputFormat);
    @GET("/files/{id}/content") @Streaming Response getFile(@Path("id") int fileId);
}
