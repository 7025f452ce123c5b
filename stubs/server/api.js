// Stand-in for the app's REST services (account service behind ApiService, media and
// subscription service behind SubscriptionClient), mounted by server.js under /api and storing
// through Parse with the master key. Routes and shapes: README.md. Also loads seed.json.
const crypto = require('crypto');
const fs = require('fs');
const express = require('express');

const M = { useMasterKey: true };
const APP_ID = 'welnenix-golf';
const MASTER_KEY = 'welnenix-master-key';
const router = express.Router();
router.use(express.json({ limit: '20mb' }));

// ---- helpers ----

function apiError(statusCode, message) {
  return Object.assign(new Error(message), { statusCode: String(statusCode) });
}

// Every reply is HTTP 200 with the app's envelope: Retrofit gives no body for other codes.
function route(method, path, handler) {
  router[method](path, async (req, res) => {
    try {
      const response = await handler(req, res);
      if (!res.headersSent) res.json({ status: 'SUCCESS', statusCode: '200', errorMsg: null, response });
    } catch (e) {
      if (!e.statusCode) console.error(e);
      res.json({ status: 'ERROR', statusCode: e.statusCode || String(e.code || 500), errorMsg: e.message, response: null });
    }
  });
}

// The envelope the app sends: {"request": {...}}.
const body = req => (req.body && req.body.request) || {};

// Parse's own REST API, for what the JS SDK keeps read-only (login, sessions).
async function parseRest(method, path, data) {
  const res = await fetch(`${Parse.serverURL}/${path}`, {
    method,
    headers: { 'X-Parse-Application-Id': APP_ID, 'X-Parse-Master-Key': MASTER_KEY, 'Content-Type': 'application/json' },
    body: JSON.stringify(data),
  });
  const json = await res.json();
  if (!res.ok) throw apiError(json.code || res.status, json.error || 'request failed');
  return json;
}

// "605" is the code the app treats as a missing or expired session.
async function sessionUser(req, required = true) {
  const token = req.get('X-Session-Token');
  const session = token && await new Parse.Query('_Session').equalTo('sessionToken', token).include('user').first(M);
  if (session && session.get('user') && !(session.get('expiresAt') < new Date())) return session.get('user');
  if (required) throw apiError(605, 'invalid or expired session');
  return null;
}

async function newSession(user) {
  const sessionToken = 'r:' + crypto.randomBytes(16).toString('hex');
  await parseRest('POST', 'classes/_Session', {
    sessionToken,
    user: { __type: 'Pointer', className: '_User', objectId: user.id },
    createdWith: { action: 'login', authProvider: 'password' },
    restricted: false,
    expiresAt: { __type: 'Date', iso: new Date(Date.now() + 365 * 864e5).toISOString() },
  });
  return sessionToken;
}

const findUser = username => username ? new Parse.Query('_User').equalTo('username', username).first(M) : null;

function privateObject(className, fields) {
  const object = new Parse.Object(className);
  object.set(fields);
  object.setACL(new Parse.ACL());
  return object;
}

const pad = n => String(n).padStart(2, '0');
const day = d => d ? `${d.getUTCFullYear()}-${pad(d.getUTCMonth() + 1)}-${pad(d.getUTCDate())}` : '';
const dayToDate = s => /^\d{4}-\d{2}-\d{2}$/.test(s) ? new Date(`${s}T00:00:00Z`) : undefined;
const localMinute = d => d ? `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}` : null;

// The app sends local times as "yyyy/MM/dd HH:mm:ss" (also accepted: '-' and no seconds).
function parseLocal(text) {
  const m = /^(\d{4})[/-](\d{1,2})[/-](\d{1,2})(?:[ T](\d{1,2}):(\d{2})(?::(\d{2}))?)?$/.exec(text || '');
  return m ? new Date(m[1], m[2] - 1, m[3], m[4] || 0, m[5] || 0, m[6] || 0) : undefined;
}

function userInfo(user) {
  const image = user.get('userImage');
  const started = user.get('dateStartPlaying');
  return {
    id: user.id, username: user.get('username'), realName: user.get('realName') || '',
    phoneNumber: user.get('phoneNumber') || '', email: user.get('email') || null,
    contactEmail: user.get('contactEmail') || '', emailVerified: !!user.get('emailVerified'),
    phoneVerified: !!user.get('phoneVerified'), address: user.get('address') || '', sex: user.get('sex') || '',
    birthday: day(user.get('dateOfBirth')), dateStartPlaying: day(started),
    playYear: started ? `${Math.max(0, (Date.now() - started) / 31536e6).toFixed(1)}y` : '',
    invoiceCarrierCode: user.get('invoiceCarrierCode') || null, userImage: image ? image.url() : null,
    referCode: user.get('referCode') || '', companyAddress: user.get('companyAddress') || '', password: '',
  };
}

// ---- phone verification (the text-message side is a stand-in: codes are logged, not sent) ----

const codes = () => new Parse.Query('PhoneVerification').equalTo('used', false).greaterThan('expiresAt', new Date());

async function issueCode(username, phoneNumber) {
  const code = String(crypto.randomInt(100000, 1000000));
  await privateObject('PhoneVerification', {
    username, phoneNumber: phoneNumber || username, code, used: false, expiresAt: new Date(Date.now() + 600e3),
  }).save(null, M);
  console.log(`verification code for ${username}: ${code}`);
}

async function useCode(query, code, consume = true) {
  const record = await query.equalTo('code', String(code || '')).descending('createdAt').first(M);
  if (!record) throw apiError(400, 'invalid or expired verification code');
  if (!consume) return record;
  record.set('used', true);
  await record.save(null, M);
  return record;
}

// Not called by the app: lets a test read the code that a text message would carry.
route('get', '/test/verification-code', async req => {
  const record = await codes().equalTo('username', req.query.username || '').descending('createdAt').first(M);
  return { username: req.query.username, code: record ? record.get('code') : null };
});

// ---- account service (ApiService) ----

route('post', '/user/session', async req => {
  const { username, password } = body(req);
  let login;
  try {
    login = await parseRest('POST', 'login', { username, password });
  } catch (e) {
    throw apiError(101, 'invalid username or password');
  }
  const user = await new Parse.Query('_User').get(login.objectId, M);
  return { session: login.sessionToken, userInfo: userInfo(user) };
});

route('post', '/user/exist', async req => {
  if (await findUser(body(req).username)) throw apiError(409, 'username already exists');
  return null;
});

route('post', '/user/register', async req => {
  const { username, password, nationalNumber, regionCode } = body(req);
  if (!username || !password) throw apiError(400, 'username and password are required');
  let user = await findUser(username);
  if (user && user.get('phoneVerified')) throw apiError(409, 'username already exists');
  user = user || new Parse.User();
  user.set({ username, password, phoneNumber: username, nationalNumber, regionCode, phoneVerified: false });
  if (!user.get('referCode')) user.set('referCode', crypto.randomBytes(3).toString('hex').toUpperCase());
  await user.save(null, M);
  await issueCode(username, username);
  return { username, password, nationalNumber, regionCode };
});

route('post', '/user/phone-verification/send', async req => {
  const { username, phoneNumber } = body(req);
  if (!username) throw apiError(400, 'username is required');
  await issueCode(username, phoneNumber);
  return { username, phoneNumber: phoneNumber || username };
});

// A valid code verifies the account's phone and logs it in. The code stays open until it expires,
// since the forgot-password screens send the same code on to /user/password/reset.
route('post', '/user/phone-verification/validate', async req => {
  const { username, verificationCode } = body(req);
  await useCode(codes().equalTo('username', username || ''), verificationCode, false);
  const user = await findUser(username);
  if (!user) return null;
  user.set('phoneVerified', true);
  await user.save(null, M);
  return { session: await newSession(user), userInfo: userInfo(user) };
});

route('post', '/user/info', async req => userInfo(await sessionUser(req)));

route('put', '/user/info', async req => {
  const user = await sessionUser(req);
  const info = body(req);
  for (const key of ['realName', 'address', 'sex']) if (info[key] !== undefined) user.set(key, info[key]);
  if (info.email !== undefined) info.email ? user.set('email', info.email) : user.unset('email');
  if (info.birthday) user.set('dateOfBirth', dayToDate(info.birthday) || user.get('dateOfBirth'));
  if (info.dateStartPlaying) user.set('dateStartPlaying', dayToDate(info.dateStartPlaying) || user.get('dateStartPlaying'));
  // phoneVerified, sent on every profile save, is left alone: it is the server's, set by the code check.
  if (info.password) user.setPassword(info.password);
  if (info.userImage) {
    user.set('userImage', await new Parse.File('user.jpg', { base64: info.userImage }).save(M));
  }
  try {
    await user.save(null, M);
  } catch (e) {
    throw apiError(e.code || 400, e.message);
  }
  return userInfo(user);
});

route('post', '/user/phone', async req => {
  const user = await sessionUser(req);
  const { username, phoneNumber, nationalNumber, regionCode } = body(req);
  if (!username) throw apiError(400, 'username is required');
  const other = await findUser(username);
  if (other && other.id !== user.id) throw apiError(409, 'username already exists');
  user.set({ username, phoneNumber: phoneNumber || username, nationalNumber, regionCode });
  await user.save(null, M);
  return { username, phoneNumber: user.get('phoneNumber'), nationalNumber, regionCode };
});

route('post', '/user/password/forgot', async req => {
  const { type, email, username, phoneNumber } = body(req);
  const user = type === 'Email'
    ? await new Parse.Query('_User').equalTo('email', email || '').first(M)
    : await findUser(username);
  if (!user) throw apiError(404, 'account not found');
  await issueCode(user.get('username'), type === 'Email' ? email : phoneNumber);
  return { type, username: user.get('username'), phoneNumber: type === 'Email' ? null : phoneNumber };
});

const digits = text => String(text || '').replace(/[^\d]/g, '');

route('post', '/user/password/reset', async req => {
  const { type, phoneNumber, verificationCode, password } = body(req);
  if (!password) throw apiError(400, 'password is required');
  const wanted = digits(phoneNumber);
  const open = await codes().equalTo('code', String(verificationCode || '')).find(M);
  const match = open.find(r => wanted && (digits(r.get('phoneNumber')) === wanted || digits(r.get('username')) === wanted));
  if (!match) throw apiError(400, 'invalid or expired verification code');
  const record = await useCode(codes().equalTo('objectId', match.id), verificationCode);
  const user = await findUser(record.get('username'));
  if (!user) throw apiError(404, 'account not found');
  user.setPassword(password);
  await user.save(null, M);
  return { type, phoneNumber, password: null, verificationCode: null };
});

route('post', '/user/event', async req => {
  const user = await sessionUser(req);
  const { eventName, code } = body(req);
  const event = await new Parse.Query('SPEvent').equalTo('name', eventName || '').first(M);
  if (!event) throw apiError(404, 'no such event');
  if (await new Parse.Query('Coupon').equalTo('user', user).equalTo('event', event).first(M)) {
    throw apiError(409, 'this event was already attended');
  }
  if (event.get('spMethod') === 'REFER') {
    const referrer = await new Parse.Query('_User').equalTo('referCode', String(code || '').toUpperCase()).first(M);
    if (!referrer || referrer.id === user.id) throw apiError(400, 'invalid refer code');
  }
  const now = new Date();
  const coupon = await privateObject('Coupon', {
    user, event, name: event.get('couponName'), discount: event.get('discount'), status: 'ACTIVATE',
    availableSince: day(now), availableDue: day(new Date(now.getTime() + 90 * 864e5)),
  }).save(null, M);
  return {
    couponList: [{
      availableDue: coupon.get('availableDue'), availableSince: coupon.get('availableSince'), couponShow: coupon.get('name'),
      objectId: coupon.id, status: 'ACTIVATE', type: event.get('type'), withEvent: true, couponGlobal: false,
      couponType: 'DISCOUNT', discount: coupon.get('discount'), endDate: coupon.get('availableDue'), id: coupon.id,
      name: coupon.get('name'), startDate: coupon.get('availableSince'),
    }],
    description: event.get('description'), endDate: event.get('endDate'), finishMessage: event.get('finishMessage'),
    getType: event.get('getType'), id: event.id, link: '', maximumNum: 1, name: event.get('name'), needData: false,
    shareWebLink: null, spMethod: event.get('spMethod'), startDate: event.get('startDate'), thumbnail: null,
    type: event.get('type'), availableAttend: false, buttonShow: '', isAvailableAttend: false,
  };
});

router.delete('/user', async (req, res) => {
  try {
    const user = await sessionUser(req);
    await Parse.Object.destroyAll(await new Parse.Query('_Session').equalTo('user', user).find(M), M);
    await user.destroy(M);
    res.sendStatus(204);
  } catch (e) {
    res.json({ status: 'ERROR', statusCode: e.statusCode || '500', errorMsg: e.message, response: null });
  }
});

// ---- media service (SubscriptionClient) ----

const VIDEO_KEYS = ['videoId', 'categoryId', 'categoryName', 'type', 'status', 'videoLength', 'videoLengthSec',
  'payType', 'availableStart', 'availableEnd', 'sortTime', 'updateTimeShow', 'title', 'description', 'like',
  'viewCount', 'previewPath', 'sharePath', 'path', 'subtitlePath', 'previewSubtitlePath', 'tagList'];
const fileUrl = file => file ? file.url() : '';
// A video's stored media paths are relative to the media service (e.g. clips/tone.wav).
const mediaUrl = p => p ? new URL(p, Parse.serverURL.replace(/parse\/?$/, 'api/media/')).href : p;
const allVideos = () => new Parse.Query('Video').descending('sortTime').limit(1000).find(M);

// What the signed-in user has marked and answered, for isFavorite and questionnaireInfo.
async function viewer(user) {
  if (!user) return { user, favorites: new Set(), answers: new Map() };
  const favorites = await new Parse.Query('VideoFavorite').equalTo('user', user).limit(1000).find(M);
  const answers = await new Parse.Query('VideoQuestionnaire').equalTo('user', user).limit(1000).find(M);
  return {
    user,
    favorites: new Set(favorites.map(f => f.get('videoId'))),
    answers: new Map(answers.map(a => [a.get('videoId'), {
      objectId: a.id, useful: a.get('useful'), changeSubject: a.get('changeSubject'), other: a.get('other'),
    }])),
  };
}

function videoData(video, who, related = null) {
  const data = Object.fromEntries(VIDEO_KEYS.map(key => [key, video.get(key) ?? null]));
  return Object.assign(data, {
    thumbnail: fileUrl(video.get('thumbnail')),
    previewPath: mediaUrl(data.previewPath),
    path: data.path && Object.fromEntries(Object.entries(data.path).map(([angle, p]) => [angle, mediaUrl(p)])),
    isFavorite: who.user ? who.favorites.has(data.videoId) : null,
    likeStatus: null,
    questionnaireInfo: who.answers.get(data.videoId) || null,
    relativeVideoList: related,
  });
}

async function findVideo(videoId) {
  const video = await new Parse.Query('Video').equalTo('videoId', videoId).first(M);
  if (!video) throw apiError(404, 'no such video');
  return video;
}

function page(list, max, offset) {
  const from = Number(offset) || 0;
  return { total: list.length, list: max ? list.slice(from, from + Number(max)) : list.slice(from) };
}

route('get', '/media/index', async req => {
  const who = await viewer(await sessionUser(req, false));
  const videos = await allVideos();
  const byId = new Map(videos.map(v => [v.get('videoId'), v]));
  const banners = await new Parse.Query('MediaBanner').equalTo('isPublish', true).ascending('orderNum').find(M);
  const ads = await new Parse.Query('MediaAds').equalTo('isPublish', true).ascending('orderNum').find(M);
  return {
    bannerList: banners.map(b => ({
      objectId: b.id, linkType: b.get('linkType'), webLink: b.get('webLink'), name: b.get('name'), title: b.get('title'),
      subTitle: b.get('subTitle'), targetId: b.get('targetId'), isPublish: true, startTime: b.get('startTime'),
      endTime: b.get('endTime'), orderNum: b.get('orderNum'), path: mediaUrl(b.get('path')), thumbnail: fileUrl(b.get('thumbnail')),
      videoInfo: b.get('linkType') === 'VIDEO' && byId.has(b.get('targetId')) ? videoData(byId.get(b.get('targetId')), who) : null,
    })),
    recentList: videos.slice(0, 10).map(v => videoData(v, who)),
    adsList: ads.map(a => ({
      objectId: a.id, type: a.get('type'), title: a.get('title'),
      videoList: (a.get('assignVideoList') || []).filter(id => byId.has(id)).map(id => videoData(byId.get(id), who)),
      assignVideoList: a.get('assignVideoList') || [], labelList: a.get('labelList') || [],
      thumbnail: { open: fileUrl(a.get('thumbnailOpen')), close: fileUrl(a.get('thumbnailClose')) },
      isPublish: true, startTime: a.get('startTime'), endTime: a.get('endTime'), orderNum: a.get('orderNum'),
    })),
  };
});

route('get', '/media/keywords', async req => {
  const user = await sessionUser(req, false);
  const global = await new Parse.Query('VideoKeyword').ascending('keyword').find(M);
  const searches = user ? await new Parse.Query('VideoSearch').equalTo('user', user).descending('createdAt').limit(100).find(M) : [];
  const mine = [...new Set(searches.map(s => s.get('keyword')))].slice(0, 10);
  return {
    global: global.map(k => ({ type: 'GLOBAL', keyword: k.get('keyword') })),
    user: mine.map(keyword => ({ type: 'USER', keyword })),
  };
});

route('get', '/media/videos', async req => {
  const user = await sessionUser(req, false);
  const keyword = (req.query.keyword || '').trim();
  let videos = await allVideos();
  if (keyword) {
    if (user) await privateObject('VideoSearch', { user, keyword }).save(null, M);
    videos = videos.filter(v => [v.get('title'), v.get('description'), v.get('categoryName'),
      ...(v.get('tagList') || []).map(t => t.labelText)].some(text => (text || '').toLowerCase().includes(keyword.toLowerCase())));
  }
  const who = await viewer(user);
  const result = page(videos, req.query.max, req.query.offset);
  return { total: result.total, list: result.list.map(v => videoData(v, who)) };
});

route('get', '/media/favorites', async req => {
  const who = await viewer(await sessionUser(req));
  const marks = await new Parse.Query('VideoFavorite').equalTo('user', who.user).descending('createdAt').limit(1000).find(M);
  const byId = new Map((await allVideos()).map(v => [v.get('videoId'), v]));
  const videos = marks.map(f => byId.get(f.get('videoId'))).filter(Boolean);
  const result = page(videos, req.query.max, req.query.offset);
  return { total: result.total, list: result.list.map(v => videoData(v, who)) };
});

route('get', '/media/videos/:videoId', async req => {
  const who = await viewer(await sessionUser(req, false));
  const video = await findVideo(req.params.videoId);
  video.increment('viewCount');
  await video.save(null, M);
  const related = (await allVideos())
    .filter(v => v.get('categoryId') === video.get('categoryId') && v.id !== video.id)
    .map(v => videoData(v, who));
  return videoData(video, who, related);
});

route('post', '/media/videos/:videoId/favorite', async req => {
  const who = await viewer(await sessionUser(req));
  const video = await findVideo(req.params.videoId);
  const videoId = video.get('videoId');
  const mark = await new Parse.Query('VideoFavorite').equalTo('user', who.user).equalTo('videoId', videoId).first(M);
  if (body(req).favorite && !mark) {
    await privateObject('VideoFavorite', { user: who.user, videoId }).save(null, M);
    who.favorites.add(videoId);
  } else if (!body(req).favorite && mark) {
    await mark.destroy(M);
    who.favorites.delete(videoId);
  }
  return videoData(video, who);
});

// The seeded videos' media: one second of a 440 Hz tone, 8 kHz 16-bit mono WAV, made here (the
// stand-in holds no recorded video).
function toneWav(seconds = 1, rate = 8000) {
  const samples = seconds * rate;
  const wav = Buffer.alloc(44 + samples * 2);
  wav.write('RIFF', 0);
  wav.writeUInt32LE(36 + samples * 2, 4);
  wav.write('WAVEfmt ', 8);
  wav.writeUInt32LE(16, 16);             // format chunk size
  wav.writeUInt16LE(1, 20);              // PCM
  wav.writeUInt16LE(1, 22);              // mono
  wav.writeUInt32LE(rate, 24);
  wav.writeUInt32LE(rate * 2, 28);       // bytes a second
  wav.writeUInt16LE(2, 32);              // bytes a frame
  wav.writeUInt16LE(16, 34);             // bits a sample
  wav.write('data', 36);
  wav.writeUInt32LE(samples * 2, 40);
  for (let i = 0; i < samples; i++) wav.writeInt16LE(Math.round(8000 * Math.sin(2 * Math.PI * 440 * i / rate)), 44 + i * 2);
  return wav;
}

router.get('/media/clips/tone.wav', (req, res) => res.type('audio/wav').send(toneWav()));

route('post', '/media/videos/:videoId/questionnaire', async req => {
  const user = await sessionUser(req);
  const videoId = (await findVideo(req.params.videoId)).get('videoId');
  const { isVideoDesired, isDoctorsSkillImproved, other } = body(req);
  const answer = await new Parse.Query('VideoQuestionnaire').equalTo('user', user).equalTo('videoId', videoId).first(M)
    || privateObject('VideoQuestionnaire', { user, videoId });
  answer.set({ useful: !!isVideoDesired, changeSubject: !!isDoctorsSkillImproved, other: other || '' });
  await answer.save(null, M);
  return true;
});

// ---- subscription service (SubscriptionClient) ----

const PLAN_KEYS = ['allowAutoSubscription', 'code', 'content', 'contentRaw', 'disabledButtonText', 'discount',
  'listPrice', 'name', 'onSale', 'planId', 'planType', 'price', 'remark', 'saleButtonText', 'saleEndTime',
  'saleMessage', 'saleStartTime', 'saleType', 'thumbnail', 'type'];

// Subscriptions whose end time has not passed yet, latest ending first.
const activeSubscriptions = user => new Parse.Query('UserSubscription').equalTo('user', user)
  .greaterThan('endTime', new Date()).descending('endTime').find(M);

function subscriptionData(row) {
  return {
    autoSubscription: row.get('autoSubscription') ?? null, device: row.get('device'), discount: row.get('discount') ?? null,
    endTime: localMinute(row.get('endTime')), isRefund: false, itemName: row.get('itemName'),
    orderNumber: row.get('orderNumber') ?? null, orderPrice: row.get('orderPrice') ?? null,
    payStatus: row.get('payStatus') ?? null, payToken: row.get('payToken') ?? null, payType: row.get('payType') ?? null,
    planCode: row.get('planCode'), planType: row.get('planType'), price: row.get('price') ?? null,
    startTime: localMinute(row.get('startTime')), status: row.get('endTime') > new Date() ? 'ACTIVE' : 'EXPIRED',
    subscriptionId: row.id, tradeNumber: row.get('tradeNumber') ?? null, type: row.get('type'),
  };
}

route('get', '/subscription', async req => {
  const rows = await activeSubscriptions(await sessionUser(req));
  const of = types => rows.find(r => types.includes(r.get('type')));
  const gps = of(['GPS', 'MIX']);
  const media = of(['MEDIA', 'MIX']);
  return { gps: gps ? subscriptionData(gps) : null, media: media ? subscriptionData(media) : null };
});

route('get', '/subscription/plans', async req => {
  const active = new Set((await activeSubscriptions(await sessionUser(req))).map(r => r.get('planCode')));
  const plans = await new Parse.Query('SubscriptionPlan').ascending('planId').find(M);
  return plans.map(p => ({
    ...Object.fromEntries(PLAN_KEYS.map(key => [key, p.get(key) ?? null])),
    alreadySubscribe: active.has(p.get('code')),
  }));
});

// Records a purchase (or its end) as the app reports it from the billing library.
route('post', '/subscription', async req => {
  const user = await sessionUser(req);
  const data = body(req);
  const plan = await new Parse.Query('SubscriptionPlan').equalTo('code', data.planCode || '').first(M);
  if (!plan) throw apiError(404, 'no such plan');
  const row = await new Parse.Query('UserSubscription').equalTo('user', user).equalTo('planCode', plan.get('code')).first(M)
    || privateObject('UserSubscription', { user, planCode: plan.get('code') });
  row.set({ type: plan.get('type'), itemName: plan.get('name'), planType: data.planType || plan.get('planType'),
    device: data.device || row.get('device') || 'ANDROID' });
  for (const key of ['autoSubscription', 'discount', 'orderNumber', 'orderPrice', 'payStatus', 'payToken', 'payType', 'price', 'tradeNumber']) {
    if (data[key] !== undefined && data[key] !== null) row.set(key, data[key]);
  }
  if (data.startTime) row.set('startTime', parseLocal(data.startTime) || row.get('startTime'));
  if (data.endTime) row.set('endTime', parseLocal(data.endTime) || row.get('endTime'));
  await row.save(null, M);
  return subscriptionData(row);
});

// ---- server status ----

// The app's start-up check (CheckForceStatus, read as plain JSON, not in the envelope): the server
// status and message, and the lowest Android version code that may still be used.
router.get('/appMinimumValidVersion', async (req, res) => {
  const row = await new Parse.Query('ServerStatus').descending('createdAt').first(M);
  res.json(row ? { serverStatus: row.get('serverStatus'), serverMessage: row.get('serverMessage'), android: row.get('android') } : {});
});

// ---- seed ----

// Loads seed.json through Parse once, into an empty database.
async function seedIfEmpty(file) {
  if (await new Parse.Query('SeedInfo').first(M)) return;
  const seed = JSON.parse(fs.readFileSync(file, 'utf8'));
  const files = {};
  const value = async v => {
    if (typeof v !== 'string' || !v.startsWith('@')) return v;
    files[v] = files[v] || await new Parse.File(v.slice(1), { base64: seed.files[v.slice(1)] }).save(M);
    return files[v];
  };
  const create = async (className, fields) => {
    const object = new Parse.Object(className);
    for (const [key, v] of Object.entries(fields)) object.set(key, await value(v));
    // Public read; the app also writes the course and round data (e.g. a course's download count).
    const acl = new Parse.ACL();
    acl.setPublicReadAccess(true);
    acl.setPublicWriteAccess(/^(Course|Game|ScoreCard)/.test(className));
    object.setACL(acl);
    return object.save(null, M);
  };
  const courses = [];
  for (const { zones, latitude, longitude, flyovers = [], ...fields } of seed.courses) {
    const course = await create('CourseModel', { ...fields, geoLocation: new Parse.GeoPoint(latitude, longitude), GPSDownloadCount: 0 });
    const zoneObjects = [];
    const holes = [];
    for (const [order, { zoneName, ...numbers }] of zones.entries()) {
      zoneObjects.push(await create('CourseZoneModel', {
        courseName: fields.courseName, zoneName, order, zoneNumberJSON: JSON.stringify(numbers),
      }));
      // Holes are laid out from the course's location: tee 200 m apart northwards, green 350 m east.
      for (let h = 0; h < 9; h++) {
        const n = order * 9 + h + 1;
        const tee = [latitude + n * 0.0018, longitude];
        const green = [tee[0], longitude + 0.0035];
        const at = (name, [lat, lng]) => JSON.stringify({ name, latitude: String(lat.toFixed(6)), longitude: String(lng.toFixed(6)) });
        holes.push(await create('CourseHoleModel', {
          holeNumber: n, alternativeNumber: String(h + 1), courseAndZoneName: `${fields.courseName}_${zoneName}`,
          holeLocation_X: 120, holeLocation_Y: 40, isDoubledGreen: false,
          flyoverImage: '@green.png', greenImageFile: '@green.png',
          gpsReferenceLocations: [at('tee', tee), at('green', green),
            at('green_front_edge', [green[0], green[1] - 0.0001]), at('green_back_edge', [green[0], green[1] + 0.0001])],
          imageReferenceLocations: [JSON.stringify({ name: 'tee', location_X: '120', location_Y: '600' }),
            JSON.stringify({ name: 'green', location_X: '120', location_Y: '40' })],
        }));
      }
    }
    course.set({ courseZonesArray: zoneObjects, holesArray: holes });
    course.relation('holes').add(holes);
    for (const { mp4HighQualityURL, ...clip } of flyovers) {
      course.relation('courseFlyoverVideos').add(await create('CourseFlyoverVideoModel', { ...clip, mp4HighQualityURL: mediaUrl(mp4HighQualityURL) }));
    }
    courses.push(await course.save(null, M));
  }
  for (const { course, games, ...fields } of seed.tournaments) {
    const tournament = await create('TournamentModel', { ...fields, course: courses[course] });
    const zones = courses[course].get('courseZonesArray');
    for (const game of games) {
      const cards = [];
      for (const half of [0, 1]) {
        const rows = {};
        [0, 1, 2, 3].forEach(p => {
          const holes = (game.scores[p] || []).slice(half * 9, half * 9 + 9);
          rows[`player${p}`] = holes.length ? [...holes, holes.reduce((a, b) => a + b, 0)].join(',') : '-,-,-,-,-,-,-,-,-,-';
        });
        cards.push(await create('ScoreCardModel', {
          scoreJSON: JSON.stringify(rows), zone: zones[half], order: half, zoneNumberJSON: zones[half].get('zoneNumberJSON'),
          courseAndZoneName: `${courses[course].get('courseName')}_${zones[half].get('zoneName')}`,
        }));
      }
      const start = new Date(`${fields.gameDates[game.round]}T04:00:00Z`);
      const names = Object.fromEntries([0, 1, 2, 3].map(p => [`player${p}`, game.players[p] || '']));
      await create('GameModel', {
        course: courses[course], tournament, scoreCard0: cards[0], scoreCard1: cards[1], nickNames: JSON.stringify(names),
        gameStartTime: start, gameEndTime: new Date(start.getTime() + 5 * 3600e3),
        playHoles: Array.from({ length: 18 }, (_, i) => i + 1),
      });
    }
  }
  for (const { thumbnail, ...fields } of seed.videos) await create('Video', { ...fields, thumbnail });
  for (const banner of seed.banners) await create('MediaBanner', banner);
  for (const { thumbnail, ...fields } of seed.ads) {
    await create('MediaAds', { ...fields, thumbnailOpen: thumbnail.open, thumbnailClose: thumbnail.close });
  }
  for (const { videoLink, ...ad } of seed.courseAds) await create('CourseAds', { ...ad, videoLink: mediaUrl(videoLink) });
  for (const keyword of seed.keywords) await create('VideoKeyword', { keyword });
  for (const plan of seed.plans) await create('SubscriptionPlan', plan);
  for (const event of seed.spEvents) await create('SPEvent', event);
  await create('ServerStatus', seed.serverStatus);
  await create('SeedInfo', { loadedAt: new Date() });
  console.log('seed data loaded');
}

// Fields the app queries on before any object has set them. Parse on MongoDB matches such a query
// against the missing field; on PostgreSQL the column has to exist, so they are added at start.
const QUERIED_FIELDS = {
  GameModel: {
    player0: '_User',
    player1: '_User',
    player2: '_User',
    player3: '_User',
    hiddenForPlayers: 'Array',
    player1Favorite: 'Boolean',
    player2Favorite: 'Boolean',
    player3Favorite: 'Boolean',
    player4Favorite: 'Boolean',
    golfTeam: 'Pointer:GolfTeamModel',
    linkedGame: 'Pointer:GameModel',
    selfCreator: '_User',
  },
  // the notification list's queries (NotificationModel)
  Notification: {
    user: '_User',
    publicMessage: 'Boolean',
    OS: 'String',
    action: 'String',
    readUsers: 'Relation:_User',
    fetchedUsers: 'Relation:_User',
    golfTeam: 'Pointer:GolfTeamModel',
  },
  // the poll page asks for the option the user voted for (PollOptionModel)
  PollOption: {
    voteUsers: 'Relation:_User',
    poll: 'Pointer:Poll',
    order: 'Number',
  },
  // the other classes' fields that the app's queries name (where, order, include, selectKeys)
  CourseModel: { GPSImageTestVersion: 'Number', courseFlyoverVideos: 'Relation:CourseFlyoverVideoModel' },
  _User: { realName: 'String', phoneVerified: 'Boolean' },
  GolfTeamModel: {
    teamName: 'String', teamUniqueId: 'String',   // and the cloud code's team search
    captainPlayer: 'Pointer:GolfTeamPlayerModel', executiveSecretaryPlayer: 'Pointer:GolfTeamPlayerModel',
    teamPhoto: 'File', games: 'Relation:GameModel', golfTeamTournaments: 'Relation:GolfTeamTournamentModel',
    GPSPurchaseRecords: 'Relation:GPSPurchaseRecord',
  },
  GolfTeamPlayerModel: {
    user: '_User', cachedUser: '_User', golfTeam: 'Pointer:GolfTeamModel', status: 'String',
    isRejected: 'Boolean', joinedTeamAt: 'Date',
  },
  GolfTeamHandicapModel: {
    golfTeam: 'Pointer:GolfTeamModel', player: 'Pointer:GolfTeamPlayerModel', validFrom: 'Date', handicap: 'Number',
  },
  GolfTeamTournamentModel: {
    course: 'Pointer:CourseModel', courseZones: 'Array', games: 'Array', post: 'Pointer:Post', tournamentDate: 'Date',
  },
  Post: {
    golfTeam: 'Pointer:GolfTeamModel', author: 'Pointer:GolfTeamPlayerModel', lastEditAdmin: 'Pointer:GolfTeamPlayerModel',
    readPlayers: 'Array', postDate: 'Date', commentNotification: 'Pointer:Notification',
  },
  Poll: {
    golfTeam: 'Pointer:GolfTeamModel', author: 'Pointer:GolfTeamPlayerModel', lastEditAdmin: 'Pointer:GolfTeamPlayerModel',
    endAdmin: 'Pointer:GolfTeamPlayerModel', readPlayers: 'Array',
  },
  PostComment: { post: 'Pointer:Post', poll: 'Pointer:Poll', user: '_User' },
  GPSPurchaseRecord: { user: '_User', purchaseDate: 'Date' },
  ADAction: { type: 'String', user: '_User', adContent: 'Pointer:ADContent' },
  ADBlock: { index: 'Number', pixelArray: 'Array', isVisibleForEndUser: 'Boolean' },
  ADPixel: { adContent: 'Pointer:ADContent' },
  ADContent: {
    video: 'Pointer:ADVideo', form: 'Pointer:ADForm', phone: 'Pointer:ADPhone', coupon: 'Pointer:ADCoupon',
    galleries: 'Array', magazines: 'Array',
  },
  ADGallery: { galleryPixels: 'Array' },
  ADMagazine: { magazineArticles: 'Array' },
  ADMagazineArticle: { galleryPixels: 'Array' },
  SwingEntity: { recordDate: 'Date', owner: '_User' },
};

async function ensureQueriedFields() {
  for (const [className, fields] of Object.entries(QUERIED_FIELDS)) {
    const schema = new Parse.Schema(className);
    const existing = await schema.get().then(s => s.fields, () => null);
    const missing = Object.entries(fields).filter(([name]) => !existing || !existing[name]);
    if (!missing.length) continue;
    for (const [name, type] of missing) {
      if (type.startsWith('_')) schema.addPointer(name, type);   // a pointer to that class
      else if (type.startsWith('Pointer:')) schema.addPointer(name, type.slice(8));
      else if (type.startsWith('Relation:')) schema.addRelation(name, type.slice(9));
      else schema.addField(name, type);
    }
    await (existing ? schema.update() : schema.save());
  }
  // Rounds saved before the cloud code gave them an empty hiddenForPlayers (the seed's) get it too.
  const rounds = await new Parse.Query('GameModel').doesNotExist('hiddenForPlayers').limit(10000).find(M);
  rounds.forEach(round => round.set('hiddenForPlayers', []));
  await Parse.Object.saveAll(rounds, M);
}

module.exports = { router, seedIfEmpty, ensureQueriedFields };
