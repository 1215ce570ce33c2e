/*
 * Connects the app to the conversion backend and to its shared preferences. One OkHttp client,
 * with 60-second timeouts and a signing interceptor, serves both the Retrofit service that uploads
 * files and the direct download of results. The preferences hold the batch token count, the list
 * of past conversions and the current conversion queue as JSON. Call convertFile before
 * downloadFile on the same instance, because the download name uses the upload size that
 * convertFile records.
 */
package com.jaldario.document.pdfhelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

public class PdfAppHelper {
    public static final int FREE_BATCH_TOKENS = 3;
    public static final String BATCH_TOKENS_KEY = "batch_tokens";
    private static final String TAG = "PdfAppHelper";
    /**
     * Seconds, used for the connect, read and write timeouts alike.
     */
    private static final long TIMEOUT = 60;

    final SharedPreferences mPreferences;
    final Gson mGson = new Gson();
    final Context mContext;
    final OkHttpClient mOkHttpClient;
    final PdfBackendService mService;
    private String pathFileDown;

    /**
     * Byte length of the last file passed to convertFile; downloadFile puts this number into the
     * output file name.
     */
    public long size = 0;

    public PdfAppHelper(Context context) {
        mPreferences = context.getSharedPreferences("com.twansoftware.pdfconverterpro_preferences", Context.MODE_PRIVATE);
        mContext = context;
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(TIMEOUT, TimeUnit.SECONDS);
        // As a network interceptor it signs every request this client sends, downloads included.
        mOkHttpClient.networkInterceptors().add(new HeaderSigningInterceptor(context));
        // The base URL comes from the converter_endpoint preference, with a fixed default when
        // that is unset.
        mService = new RestAdapter.Builder()
                .setClient(new OkClient(mOkHttpClient))
                .setConverter(new GsonConverter(mGson))
                .setEndpoint(mPreferences.getString("converter_endpoint", "http://pdf.converter.example"))
                .build()
                .create(PdfBackendService.class);
    }

    /**
     * The count never goes below zero. With nothing stored, the default 3 is read and 2 is
     * written; at 0, nothing is written.
     */
    public void deductToken() {
        int tokensAvailable = getBatchTokensAvailable();
        if (tokensAvailable > 0) {
            mPreferences.edit().putInt(BATCH_TOKENS_KEY, tokensAvailable - 1).apply();
        }
    }

    public int getBatchTokensAvailable() {
        return mPreferences.getInt(BATCH_TOKENS_KEY, FREE_BATCH_TOKENS);
    }

    /**
     * Parses the stored JSON array one object at a time with Gson. If parsing fails part way, the
     * error is logged and the entries read so far are still returned, sorted newest first.
     */
    public List<ConvertedPdf> loadConvertedPdfs() {
        String json = mPreferences.getString(Keys.PREVIOUSLY_CONVERTED_PDFS.name(), "[]");
        ArrayList<ConvertedPdf> returnList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                returnList.add(mGson.fromJson(array.getJSONObject(index).toString(), ConvertedPdf.class));
            }
        } catch (Exception e) {
            Log.e(PdfAppHelper.class.getName(), "Error constructing previous conversion list from sharedpref data", e);
        }
        Collections.sort(returnList);
        return returnList;
    }

    public CConversionResult convertFile(File fileToUpload, String outputFormat) throws Exception {
        size = fileToUpload.length(); // get size file
        return mService.convertFile(new TypedFile("application/octet-stream", fileToUpload), outputFormat);
    }

    /**
     * Fetches the converted file over HTTP and writes it under GPData in external storage. A
     * non-success status closes the body and throws IOException.
     */
    public File downloadFile(CConversionResult cConversionResult) throws IOException {
        Response httpResponse = mOkHttpClient.newCall(
                new Request.Builder().get().url(String.format("http:%s", cConversionResult.output.url)).build()
        ).execute();
        if (!httpResponse.isSuccessful()) {
            httpResponse.body().close();
            throw new IOException("Download failed: HTTP " + httpResponse.code());
        }
        File outputDirectory = new File(Environment.getExternalStorageDirectory() + "/GPData");
        boolean isSuccess = true;
        if (!outputDirectory.exists()) {
            isSuccess = outputDirectory.mkdir();
        }
        if (isSuccess) {
            Log.e(TAG, "true");
        } else {
            Log.e(TAG, "false");
        }
        // mkdirs returns false when the directory already exists, so the exists check keeps an
        // existing directory from counting as a failure.
        if (!outputDirectory.mkdirs() && !outputDirectory.exists()) {
            throw new IllegalStateException("Unable to create output directory");
        }
        // Drops the extension at the last dot and appends the upload size, so report.docx with
        // size 52341 becomes report_52341.pdf. A name with no dot makes substring throw.
        pathFileDown = cConversionResult.output.filename.substring(0,cConversionResult.output.filename.lastIndexOf(".")) + "_"+size +".pdf";
        Log.e(TAG,"pathFileDown : " + cConversionResult.output.filename);
        File outputFile = new File(outputDirectory, pathFileDown);
        // Rejects names that resolve outside the output directory, such as one starting with ../.
        if (!outputFile.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid output file name: " + cConversionResult.output.filename);
        }
        OutputStream output = new FileOutputStream(outputFile);
        InputStream input = httpResponse.body().byteStream();

        // Copies in 1 KB chunks until read returns -1.
        byte[] data = new byte[1024];

        int count;
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
        }
        output.flush();
        output.close();
        input.close();
        return outputFile;
    }

    /**
     * With nothing stored, Gson parses {} through the no-argument constructor, which gives an
     * empty UNSTARTED queue.
     */
    public ConversionQueue loadConversionQueue() {
        return mGson.fromJson(mPreferences.getString(Keys.CONVERSION_QUEUE.name(), "{}"), ConversionQueue.class);
    }

    /**
     * Uses commit, which writes synchronously, so the stored queue is current when this returns.
     */
    public void updateConversionQueue(ConversionQueue queue) {
        mPreferences.edit().putString(Keys.CONVERSION_QUEUE.name(), mGson.toJson(queue)).commit();
    }

    private enum Keys {PREVIOUSLY_CONVERTED_PDFS, CONVERSION_QUEUE}

    class HeaderSigningInterceptor implements Interceptor {
        final Context context;

        HeaderSigningInterceptor(Context context) {
            this.context = context;
        }

        /**
         * Adds the device id and timestamp first, then hashes the text of the whole header set, so
         * X-Hash covers both. If hashing fails, the request goes out without X-Hash.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Request.Builder builder = originalRequest.newBuilder();
            builder.header("X-DeviceId", deviceId)
                    .header("X-Timestamp", String.valueOf(System.currentTimeMillis()));
            final Request newRequest = builder.build();
            String headers = newRequest.headers().toString();
            Request.Builder finalBuilder = newRequest.newBuilder();
            try {
                finalBuilder.header("X-Hash", HMAC.encode("HMAC_KEY_PLACEHOLDER", headers));
            } catch (Exception e) {
                Log.e(PdfAppHelper.class.getCanonicalName(), "Error HMAC encoding", e);
            }
            return chain.proceed(finalBuilder.build());
        }
    }

}
