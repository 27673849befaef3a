// Seed data for the stand-in server: class schemas with their permissions, albums of the four
// categories with sources, recommendations, TV channels, area locks and update entries.
// Runs with the master key on an empty database (start.sh gives it a fresh one).
const SERVER = process.env.PARSE_URL || 'http://127.0.0.1:1337/parse';
const MEDIA = process.env.MEDIA_URL || 'http://127.0.0.1:1338';
const HEADERS = {
    'X-Parse-Application-Id': process.env.PARSE_APP_ID || 'birdsongs',
    'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY || 'birdsongs-master',
    'Content-Type': 'application/json'
};

async function call(method, path, body) {
    const res = await fetch(SERVER + path, {method, headers: HEADERS, body: body && JSON.stringify(body)});
    const json = await res.json();
    if (!res.ok) throw new Error(`${method} ${path}: ${res.status} ${JSON.stringify(json)}`);
    return json;
}

const sleep = ms => new Promise(r => setTimeout(r, ms));
const pointer = (className, objectId) => ({__type: 'Pointer', className, objectId});
const albumPointer = id => pointer('VideoAlbum', id);

// `parallel` requests at a time (the batch route of this parse-server version fails on class
// paths); one at a time keeps createdAt in list order.
async function createAll(className, objects, parallel = 10) {
    for (let i = 0; i < objects.length; i += parallel) {
        await Promise.all(objects.slice(i, i + parallel).map(body => call('POST', `/classes/${className}`, body)));
    }
}

// ---- schemas
const open = {'*': true}, none = {}, auth = {requiresAuthentication: true};
const readOnly = {find: open, get: open, count: open, create: none, update: none, delete: none, addField: none};
const createOnly = {find: none, get: none, count: none, create: open, update: none, delete: none, addField: none};
const loggedIn = {find: auth, get: auth, count: auth, create: auth, update: auth, delete: auth, addField: none};
const S = {type: 'String'}, N = {type: 'Number'}, B = {type: 'Boolean'};
const schemas = {
    VideoAlbum: [readOnly, {title: S, type: S, subType: S, area: S, year: N, director: S, actors: S, desc: S, image: S, isAlbum: B,
        playCount: N, score: N}],
    VideoSource: [readOnly, {video: {type: 'Pointer', targetClass: 'VideoAlbum'}, detailSrcPlat: S, playUrl: S, albumIndex: N}],
    VideoRec: [readOnly, {recType: S, recTitle: S, recTitleSort: N, video: {type: 'Pointer', targetClass: 'VideoAlbum'}}],
    ChannelLink: [readOnly, {title: S, link: S}],
    AreaLock: [readOnly, {province: S, city: S, configJson: S, configType: N}],
    AppUpdateInfo: [readOnly, {updateInfo: S, channel: S, version: N, qqKey: S, forceUpdate: B, fileUrl: S, versionName: S}],
    VideoCollect: [loggedIn, {userId: S, collectVideo: {type: 'Pointer', targetClass: 'VideoAlbum'}}],
    FeedBackVideo: [createOnly, {source: {type: 'Pointer', targetClass: 'VideoSource'}, reason: S, contact: S}],
    FeedBack: [createOnly, {content: S, contact: S}]
};

// ---- albums: [objectId, title, category, genre, area, year, isAlbum, director, actors, desc]
const FEATURED = [
    ['mov0000001', '星河远航', '电影', '科幻', '美国', 2019, false, '林远', '陈星, 王海', '一艘科考船在星河深处发现了回家的另一条路。'],
    ['mov0000002', '喜剧之王归来', '电影', '喜剧', '华语', 2018, false, '周小乐', '李欢, 张笑', '过气演员重返舞台的一段笑中带泪的旅程。'],
    ['mov0000003', '旧城往事', '电影', '爱情', '香港地区', 1998, false, '吴明', '何静, 梁文', '老街拆迁前，两个人重逢在旧电车站。'],
    ['mov0000004', '边境行动', '电影', '动作', '美国', 2012, false, '凯文', '马克, 赵雷', '一支小队深入边境追查失踪的货车。'],
    ['mov0000005', '午夜来电', '电影', '悬疑', '日本', 2005, false, '山田', '佐藤, 铃木', '每到午夜，电话里都会传来同一个声音。'],
    ['tvs0000001', '长河谣', '电视剧', '古装', '内地', 2019, true, '宋河', '苏青, 顾远', '一条长河，三代人的悲欢离合。'],
    ['tvs0000002', '都市心跳', '电视剧', '都市', '韩国', 2017, true, '金导', '朴真, 李允', '忙碌都市里的几段平凡爱情。'],
    ['tvs0000003', '烽火谍影', '电视剧', '谍战', '内地', 2013, true, '钱锋', '孙毅, 刘梅', '潜伏在敌营的电报员与时间赛跑。'],
    ['var0000001', '欢乐周末', '综艺', '搞笑', '大陆', 2019, true, null, '欢乐团', '每周末的游戏与欢笑。'],
    ['var0000002', '声动全场', '综艺', '音乐', '韩国', 2018, true, null, '众歌手', '歌手们的现场对决。'],
    ['var0000003', '圆桌夜话', '综艺', '脱口秀', '台湾', 2016, true, null, '主持人阿明', '深夜圆桌边的闲谈。'],
    ['ani0000001', '机甲少年', '动漫', '机战', '日漫', 2019, true, '高桥', '声优甲, 声优乙', '少年驾驶机甲守护小镇。'],
    ['ani0000002', '小熊宝宝', '动漫', '亲子', '国漫', 2015, true, '张萌', '配音组', '小熊和朋友们的日常。'],
    ['ani0000003', '星际侦探', '动漫', '侦探', '欧美', 2010, true, 'Tom', 'Voice Cast', '在星际港口破案的侦探猫。']
];
const MOVIE_COUNT = 320, SERIES_COUNT = 35;
const image = i => `${MEDIA}/img/poster${i % 2 + 1}.png`;
const m3u8 = key => `${MEDIA}/hls/${key}/index.m3u8`;
const mp4 = key => `${MEDIA}/mp4/${key}.mp4`;

// Play count and score (0 to 9.9) for the sort options; generated albums are played more than the
// featured ones, so the default sort ("热播") lists them newest first as before.
const ratings = (playCount, i) => ({playCount, score: (i * 37 + 90) % 100 / 10});

function album(a, i) {
    const [objectId, title, type, subType, area, year, isAlbum, director, actors, desc] = a;
    const o = {objectId, title, type, subType, area, year, isAlbum, actors, desc, image: image(i), ...ratings(90 - i, i)};
    if (director) o.director = director;
    return o;
}

function source(albumId, plat, index, url) {
    return {video: albumPointer(albumId), detailSrcPlat: plat, albumIndex: index, playUrl: url};
}

async function main() {
    for (const [className, [classLevelPermissions, fields]] of Object.entries(schemas)) {
        await call('POST', `/schemas/${className}`, {className, fields, classLevelPermissions});
    }

    // Featured albums first, then the generated ones, so these come last in newest-first lists.
    await createAll('VideoAlbum', FEATURED.map(album), 1);
    const generated = [];
    for (let i = 1; i <= MOVIE_COUNT; i++) {
        generated.push({objectId: 'movg' + String(i).padStart(6, '0'), title: `鸟鸣故事 ${String(i).padStart(3, '0')}`,
            type: '电影', subType: '剧情', area: '其它', year: 2016, isAlbum: false, actors: '群演', desc: '批量生成的影片。', image: image(i), ...ratings(100 + i, i)});
    }
    for (let i = 1; i <= SERIES_COUNT; i++) {
        generated.push({objectId: 'tvsg' + String(i).padStart(6, '0'), title: `山海谣 ${String(i).padStart(2, '0')}`,
            type: '电视剧', subType: '剧情', area: '其它', year: 2016, isAlbum: true, actors: '群演', desc: '批量生成的剧集。', image: image(i), ...ratings(100 + i, i)});
    }
    await createAll('VideoAlbum', generated, 1);

    // Sources. Featured ones are created one by one so that createdAt follows this order.
    const sources = [
        source('mov0000001', 'youku', 1, m3u8('mov0000001-youku-1')),
        source('mov0000001', 'iqiyi', 1, mp4('mov0000001-iqiyi-1')),
        source('mov0000001', 'qq', 1, m3u8('mov0000001-qq-1')),
        source('mov0000002', 'youku', 1, mp4('mov0000002-youku-1')),
        source('mov0000003', 'iqiyi', 1, m3u8('mov0000003-iqiyi-1')),
        source('mov0000004', 'qq', 1, m3u8('mov0000004-qq-1')),
        source('mov0000005', 'youku', 1, mp4('mov0000005-youku-1'))
    ];
    for (const ep of [1, 4, 5]) sources.push(source('tvs0000001', 'youku', ep, m3u8(`tvs0000001-youku-${ep}`)));
    for (let ep = 1; ep <= 3; ep++) sources.push(source('tvs0000001', 'iqiyi', ep, mp4(`tvs0000001-iqiyi-${ep}`)));
    for (let ep = 1; ep <= 25; ep++) sources.push(source('tvs0000001', 'qq', ep, m3u8(`tvs0000001-qq-${ep}`)));
    for (const id of ['tvs0000002', 'tvs0000003', 'var0000001', 'var0000002', 'var0000003', 'ani0000001', 'ani0000002', 'ani0000003']) {
        for (let ep = 1; ep <= 3; ep++) sources.push(source(id, 'youku', ep, m3u8(`${id}-youku-${ep}`)));
        sources.push(source(id, 'iqiyi', 1, mp4(`${id}-iqiyi-1`)));
    }
    // Episodes 2 and 3 of 长河谣 on youku come twice each; the older copies point at files that are
    // gone. (The app keeps the first copy in list order and takes a later copy's URL if it is newer.)
    sources.push(source('tvs0000001', 'youku', 2, `${MEDIA}/gone/tvs0000001-youku-2-old/index.m3u8`));
    const dup3a = source('tvs0000001', 'youku', 3, `${MEDIA}/gone/tvs0000001-youku-3-a/index.m3u8`);
    const dup3b = source('tvs0000001', 'youku', 3, `${MEDIA}/gone/tvs0000001-youku-3-b/index.m3u8`);
    sources.push(dup3a, dup3b);
    const ids = [];
    for (const s of sources) ids.push((await call('POST', '/classes/VideoSource', s)).objectId);
    // More than a second later (the app compares to the second): episode 2 gets a newer copy
    // created after the old one, episode 3's first copy is updated so it is newer than the second.
    await sleep(1200);
    await call('POST', '/classes/VideoSource', source('tvs0000001', 'youku', 2, m3u8('tvs0000001-youku-2-new')));
    await call('PUT', `/classes/VideoSource/${ids[sources.indexOf(dup3a)]}`, {playUrl: m3u8('tvs0000001-youku-3-new')});

    const genSources = [];
    for (const a of generated) {
        genSources.push(source(a.objectId, 'youku', 1, m3u8(`${a.objectId}-youku-1`)));
        if (a.isAlbum) genSources.push(source(a.objectId, 'youku', 2, m3u8(`${a.objectId}-youku-2`)));
    }
    await createAll('VideoSource', genSources);

    // Recommendations, created one by one; a later-sorted group is created first in each tab.
    const recs = {
        '首页': [['经典回顾', 3, ['mov0000003', 'tvs0000003']], ['热播推荐', 1, ['mov0000001', 'tvs0000001', 'var0000001', 'ani0000001']],
            ['最新上线', 2, ['mov0000002', 'tvs0000002', 'var0000002', 'ani0000002']]],
        '电影': [['口碑佳作', 2, ['mov0000003', 'mov0000005']], ['院线大片', 1, ['mov0000001', 'mov0000004', 'mov0000002']],
            ['鸟鸣故事', 3, ['movg000001', 'movg000002', 'movg000003']]],
        '电视剧': [['独家首播', 2, ['tvs0000002', 'tvsg000001']], ['热播剧集', 1, ['tvs0000001', 'tvs0000003']]],
        '综艺': [['综艺精选', 1, ['var0000001', 'var0000002', 'var0000003']]],
        '动漫': [['经典动画', 2, ['ani0000002', 'ani0000003']], ['新番推荐', 1, ['ani0000001']]]
    };
    for (const [recType, groups] of Object.entries(recs)) {
        for (const [recTitle, recTitleSort, albums] of groups) {
            for (const id of albums) await call('POST', '/classes/VideoRec', {recType, recTitle, recTitleSort, video: albumPointer(id)});
        }
    }

    for (const [i, title] of ['鸟鸣一台', '鸟鸣二台', '鸟鸣体育'].entries()) {
        await call('POST', '/classes/ChannelLink', {title, link: `${MEDIA}/tv/ch${i + 1}.html`});
    }

    await createAll('AreaLock', [
        {province: '西藏', city: '拉萨', configType: 0, configJson: '{"reason":"该地区暂不提供点播"}'},
        {province: '海南', city: '三亚', configType: 0, configJson: '{"reason":"该地区暂不提供点播"}'},
        {configType: 1, configJson: '{"iqiyi":3,"youku":2,"qq":1}'}
    ], 1);

    await createAll('AppUpdateInfo', [
        {version: 1, versionName: '1.0.0', updateInfo: '首个版本', forceUpdate: false, fileUrl: `${MEDIA}/apk/birdsongs-1.0.0.apk`},
        {version: 2, versionName: '1.1.0', updateInfo: '修复若干问题', forceUpdate: false, fileUrl: `${MEDIA}/apk/birdsongs-1.1.0.apk`},
        {channel: 'gardenix', version: 3, versionName: '1.2.0', updateInfo: '新增投屏与下载管理', forceUpdate: false,
            fileUrl: `${MEDIA}/apk/birdsongs-gardenix-1.2.0.apk`},
        {channel: 'tzr', version: 2, versionName: '1.1.0-tzr', updateInfo: '渠道版本', forceUpdate: true, fileUrl: `${MEDIA}/apk/birdsongs-tzr-1.1.0.apk`}
    ], 1);
    console.log(`seeded ${FEATURED.length + generated.length} albums, ${sources.length + 1 + genSources.length} sources`);
}

main().catch(e => {
    console.error(e.message);
    process.exit(1);
});
