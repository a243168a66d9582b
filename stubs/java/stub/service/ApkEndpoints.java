// Part of the service stand-in (see ServiceStandIn): the latest app version, and the error logs the
// app uploads (kept in memory).
package stub.service;

class ApkEndpoints {
    static void register(ServiceStandIn service) {
        service.apkVersion = ServiceStandIn.plain(ServiceStandIn.data("apk.json"));
        service.onOpen("apk/getApkLastVersion", call -> ServiceStandIn.ok(service.apkVersion));
        service.onOpen("upload/uploadErrorText", call -> {
            for (byte[] file : call.files.values()) {
                service.errorTexts.add(new String(file, java.nio.charset.StandardCharsets.UTF_8));
            }
            return ServiceStandIn.ok(service.errorTexts.size());
        });
    }
}
