{"code":2,"name":"2.0","info":"新版本：修复了一些问题。","url":"http://app.vendor.example:80/my7y7.apk"}
