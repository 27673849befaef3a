// Stand-in media host for the app's server: serves stubs/server/media on 127.0.0.1.
// Every episode has its own URL; /hls/<any>/<file> serves media/hls/<file> and /mp4/<any>.mp4
// serves media/mp4/sample.mp4, /apk/<any>.apk serves media/apk/placeholder.apk. Byte ranges ("bytes=a-" or "bytes=a-b") are answered with 206.
const http = require('http');
const fs = require('fs');
const path = require('path');

const root = path.join(__dirname, 'media');
const port = Number(process.env.MEDIA_PORT || 1338);
const types = {
    '.m3u8': 'application/vnd.apple.mpegurl', '.ts': 'video/mp2t', '.mp4': 'video/mp4',
    '.png': 'image/png', '.apk': 'application/vnd.android.package-archive', '.html': 'text/html; charset=utf-8'
};

function resolve(urlPath) {
    const parts = decodeURIComponent(urlPath).split('/').filter(p => p && p !== '..');
    const exact = path.join(root, ...parts);
    if (fs.existsSync(exact) && fs.statSync(exact).isFile()) return exact;
    if (parts[0] === 'hls' && parts.length === 3) return path.join(root, 'hls', parts[2]);
    if (parts[0] === 'mp4' && parts.length === 2 && parts[1].endsWith('.mp4')) return path.join(root, 'mp4', 'sample.mp4');
    if (parts[0] === 'apk' && parts.length === 2 && parts[1].endsWith('.apk')) return path.join(root, 'apk', 'placeholder.apk');
    return null;
}

http.createServer((req, res) => {
    const file = resolve(new URL(req.url, 'http://127.0.0.1').pathname);
    if (!file || !fs.existsSync(file)) {
        res.writeHead(404, {'Content-Type': 'text/plain'});
        res.end('not found');
        return;
    }
    const size = fs.statSync(file).size;
    const headers = {'Content-Type': types[path.extname(file)] || 'application/octet-stream', 'Accept-Ranges': 'bytes'};
    const range = /^bytes=(\d+)-(\d*)$/.exec(req.headers.range || '');
    let start = 0, end = size - 1, status = 200;
    if (range) {
        start = Number(range[1]);
        end = range[2] ? Math.min(Number(range[2]), size - 1) : size - 1;
        if (start > end) {
            res.writeHead(416, {'Content-Range': `bytes */${size}`});
            res.end();
            return;
        }
        status = 206;
        headers['Content-Range'] = `bytes ${start}-${end}/${size}`;
    }
    headers['Content-Length'] = end - start + 1;
    res.writeHead(status, headers);
    if (req.method === 'HEAD') {
        res.end();
        return;
    }
    fs.createReadStream(file, {start, end}).pipe(res);
}).listen(port, '127.0.0.1', () => console.log(`media on http://127.0.0.1:${port}/`));
