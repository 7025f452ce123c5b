// Stand-in for the app's Parse Cloud Code: the 16 cloud functions that the app calls with
// ParseCloud.callFunction, written from those callers, and the add-member screen's player creation. They work on the stored Parse objects
// (GameModel, ScoreCardModel, GolfTeamModel, GolfTeamPlayerModel, Poll, Notification, TournamentModel).
const crypto = require('crypto');
const M = { useMasterKey: true };
const ACTIVE = 'ACTIVE';
const INACTIVE = 'INACTIVE';
const ADMIN_PENDING = 'ADMIN_ACCEPTANCE_PENDING';
const USER_PENDING = 'USER_ACCEPTANCE_PENDING';

function fail(message) {
  throw new Parse.Error(Parse.Error.SCRIPT_FAILED, message);
}

function needUser(request) {
  return request.user || fail('login required');
}

function pointer(className, objectId) {
  return Parse.Object.extend(className).createWithoutData(objectId);
}

async function get(className, objectId, includes = []) {
  if (!objectId) fail(`${className} id missing`);
  const query = new Parse.Query(className);
  includes.forEach(key => query.include(key));
  return query.get(objectId, M).catch(() => fail(`${className} ${objectId} not found`));
}

// A round that nobody has hidden holds an empty hiddenForPlayers, so the app's "not hidden for me"
// query (whereNotContainedIn) matches it on PostgreSQL, as it matches a missing field on MongoDB.
Parse.Cloud.beforeSave('GameModel', request => {
  if (request.object.get('hiddenForPlayers') === undefined) request.object.set('hiddenForPlayers', []);
});

// parse-server on PostgreSQL appends to a list through SELECT DISTINCT, which loses its order, and a game's
// groups are numbered by their place in its list: an append is stored as the whole list, the stored one and the added.
Parse.Cloud.beforeSave('GolfTeamTournamentModel', request => {
  for (const key of request.object.dirtyKeys()) {
    if (request.object.op(key) instanceof Parse.Op.Add) request.object.set(key, request.object.get(key));
  }
});

function isAdmin(team, user) {
  const acl = team.getACL();
  return !!(acl && user && acl.getWriteAccess(user.id));
}

function needAdmin(team, user) {
  if (!isAdmin(team, user)) fail('only a team administrator may do this');
}

function setAdmin(team, user, admin) {
  const acl = team.getACL() || new Parse.ACL();
  acl.setWriteAccess(user.id, admin);
  team.setACL(acl);
}

function teamPlayers(team) {
  return new Parse.Query('GolfTeamPlayerModel').equalTo('golfTeam', team).limit(1000);
}

async function playerOf(team, user, statuses) {
  return teamPlayers(team).equalTo('user', user).containedIn('status', statuses).first(M);
}

// Keeps the team's member counts in step with its player rows.
async function recount(team) {
  const players = await teamPlayers(team).containedIn('status', [ACTIVE, USER_PENDING]).include('user').find(M);
  team.set('teamMemberCount', players.length);
  team.set('realUserConnectionCount', players.filter(p =>
    p.get('status') === ACTIVE && p.get('user') && !p.get('user').get('isAnonymousUser')).length);
  await team.save(null, M);
}

// The player as the app reads it back: with its team and user.
function reload(player) {
  return get('GolfTeamPlayerModel', player.id, ['golfTeam', 'user', 'cachedUser']);
}

function publicAcl() {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  acl.setPublicWriteAccess(true);
  return acl;
}

// ---- Scores linked from a golf cart ----

function nickNames(game) {
  try {
    return JSON.parse(game.get('nickNames') || '{}') || {};
  } catch (e) {
    return {};
  }
}

// A player's row is "s1,...,s9,total"; the total is "-" when nothing was entered.
function halfTotal(card, playerIndex) {
  if (!card || !card.get('scoreJSON')) return 0;
  const row = (JSON.parse(card.get('scoreJSON'))[`player${playerIndex}`] || '').split(',');
  return parseInt(row[9], 10) || 0;
}

function holeScores(game, playerIndex) {
  return [0, 1].flatMap(i => {
    const card = game.get(`scoreCard${i}`);
    const row = card && card.get('scoreJSON') ? (JSON.parse(card.get('scoreJSON'))[`player${playerIndex}`] || '') : '';
    const cells = row.split(',');
    return Array.from({ length: 9 }, (_, hole) => cells[hole] || '-');
  });
}

function gameTotal(game, playerIndex) {
  return halfTotal(game.get('scoreCard0'), playerIndex) + halfTotal(game.get('scoreCard1'), playerIndex);
}

function seatName(game, playerIndex) {
  const user = game.get(`player${playerIndex}`);
  return nickNames(game)[`player${playerIndex}`] || (user && user.get('realName')) || '';
}

function localized(object, key, language) {
  const suffix = (language || '').slice(0, 2).toLowerCase();
  return object.get(`${key}_${suffix}`) || object.get(key);
}

Parse.Cloud.define('getPlayerNameAndScoreListForGame', async request => {
  const { gameModelId, language } = request.params;
  const game = await get('GameModel', gameModelId,
    ['course', 'scoreCard0', 'scoreCard1', 'player0', 'player1', 'player2', 'player3']);
  const seats = [0, 1, 2, 3].map(i => ({ name: seatName(game, i), score: String(gameTotal(game, i) || '-') }));
  while (seats.length && !seats[seats.length - 1].name) seats.pop();
  const start = game.get('gameStartTime') || game.createdAt;
  return JSON.stringify({
    courseName: game.get('course') ? localized(game.get('course'), 'courseName', language) : '',
    teeOffDate: Math.floor(start.getTime() / 1000),
    selectedPlayer: null,
    playerAndScoreList: seats,
  });
});

Parse.Cloud.define('linkUserAccountToGameModelForPlayerIndex', async request => {
  const user = needUser(request);
  const { gameModelId, userId, playerIndexToBeLinked: index } = request.params;
  if (userId !== user.id) fail('a user can only link their own account');
  if (![0, 1, 2, 3].includes(index)) fail('player index must be 0 to 3');
  const game = await get('GameModel', gameModelId);
  if (game.get(`player${index}`)) fail('this player is already linked to an account');
  if ([0, 1, 2, 3].some(i => game.get(`player${i}`) && game.get(`player${i}`).id === userId)) {
    fail('this account is already linked to another player of the game');
  }
  game.set(`player${index}`, pointer('_User', userId));
  await game.save(null, M);
  return true;
});

Parse.Cloud.define('cancelLinkedUserAccountToGameModel', async request => {
  const user = needUser(request);
  const { gameModelId, userId } = request.params;
  if (userId !== user.id) fail('a user can only unlink their own account');
  const game = await get('GameModel', gameModelId);
  const index = [0, 1, 2, 3].find(i => game.get(`player${i}`) && game.get(`player${i}`).id === userId);
  if (index === undefined) return false;
  game.unset(`player${index}`);
  await game.save(null, M);
  return true;
});

// ---- Teams ----

async function newTeamUniqueId() {
  for (;;) {
    const id = String(100000 + Math.floor(Math.random() * 900000));
    if (!(await new Parse.Query('GolfTeamModel').equalTo('teamUniqueId', id).first(M))) return id;
  }
}

Parse.Cloud.define('createNewGolfTeamWithData', async request => {
  const user = needUser(request);
  const teamName = (request.params.teamName || '').trim();
  if (!teamName) fail('team name missing');
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  acl.setWriteAccess(user.id, true);
  const team = new Parse.Object('GolfTeamModel');
  team.set({ teamName, teamUniqueId: await newTeamUniqueId(), teamCaptain: user.get('realName') || '' });
  team.setACL(acl);
  await team.save(null, M);
  const player = new Parse.Object('GolfTeamPlayerModel');
  player.set({ golfTeam: team, user, status: ACTIVE, joinedTeamAt: new Date(), isRejected: false });
  player.setACL(publicAcl());
  await player.save(null, M);
  team.set('captainPlayer', player);
  await recount(team);
  return get('GolfTeamModel', team.id, ['captainPlayer', 'captainPlayer.user']);
});

function escapeRegex(text) {
  return text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
}

Parse.Cloud.define('searchAllGolfTeamWithKeyword', async request => {
  const keyword = (request.params.keyword || '').trim();
  if (!keyword) return { joinedTeam: [], otherTeam: [] };
  const byName = new Parse.Query('GolfTeamModel').matches('teamName', escapeRegex(keyword), 'i');
  const byId = new Parse.Query('GolfTeamModel').equalTo('teamUniqueId', keyword);
  const teams = await Parse.Query.or(byName, byId).ascending('teamName').limit(8).find(M);
  let joinedIds = [];
  if (request.user && teams.length) {
    const mine = await new Parse.Query('GolfTeamPlayerModel').equalTo('user', request.user)
      .containedIn('golfTeam', teams).containedIn('status', [ACTIVE, ADMIN_PENDING, USER_PENDING]).find(M);
    joinedIds = mine.map(p => p.get('golfTeam').id);
  }
  return {
    joinedTeam: teams.filter(t => joinedIds.includes(t.id)),
    otherTeam: teams.filter(t => !joinedIds.includes(t.id)),
  };
});

Parse.Cloud.define('userRequestToJoinGolfTeam', async request => {
  const user = needUser(request);
  const team = await get('GolfTeamModel', request.params.golfTeamId);
  let player = await teamPlayers(team).equalTo('user', user).first(M);
  if (player && player.get('status') === ACTIVE) fail('already a member of this team');
  if (player && player.get('status') === USER_PENDING) fail('this team has invited you already');
  if (player && player.get('status') === ADMIN_PENDING && !player.get('isRejected')) {
    fail('a request to join this team is already waiting');
  }
  if (!player) {
    player = new Parse.Object('GolfTeamPlayerModel');
    player.set({ golfTeam: team, user });
    player.setACL(publicAcl());
  }
  player.set({ status: ADMIN_PENDING, isRejected: false });
  await player.save(null, M);
  return reload(player);
});

Parse.Cloud.define('adminRespondToUserJoinGolfTeamRequest', async request => {
  const user = needUser(request);
  const { golfTeamPlayerId, isAcceptRequest, mergedGolfTeamPlayerId } = request.params;
  const player = await get('GolfTeamPlayerModel', golfTeamPlayerId, ['golfTeam']);
  const team = player.get('golfTeam');
  needAdmin(team, user);
  if (player.get('status') !== ADMIN_PENDING) fail('this player has no request waiting');
  if (!isAcceptRequest) {
    player.set('isRejected', true);
    await player.save(null, M);
    return true;
  }
  if (mergedGolfTeamPlayerId) {
    // The applicant takes over an existing (unlinked) player of the team.
    const merged = await get('GolfTeamPlayerModel', mergedGolfTeamPlayerId);
    if (merged.get('golfTeam').id !== team.id) fail('the players belong to different teams');
    if (merged.get('user')) merged.set('cachedUser', merged.get('user'));
    merged.set({ user: player.get('user'), status: ACTIVE, joinedTeamAt: new Date(), isRejected: false });
    player.set('status', INACTIVE);
    await Parse.Object.saveAll([merged, player], M);
  } else {
    player.set({ status: ACTIVE, joinedTeamAt: new Date(), isRejected: false });
    await player.save(null, M);
  }
  await recount(team);
  return true;
});

Parse.Cloud.define('cancelJoinTeamRequestForGolfTeamPlayer', async request => {
  const user = needUser(request);
  const player = await get('GolfTeamPlayerModel', request.params.golfTeamPlayerId);
  if (!player.get('user') || player.get('user').id !== user.id) fail('not your request');
  if (player.get('status') !== ADMIN_PENDING) fail('this request is not waiting');
  player.set('status', INACTIVE);
  await player.save(null, M);
  return true;
});

Parse.Cloud.define('userRespondToGolfTeamInvitation', async request => {
  const user = needUser(request);
  const { golfTeamId, isAcceptInvitation } = request.params;
  const team = await get('GolfTeamModel', golfTeamId);
  const player = await playerOf(team, user, [USER_PENDING]);
  if (!player) fail('no invitation from this team');
  if (isAcceptInvitation) {
    player.set({ status: ACTIVE, joinedTeamAt: new Date() });
  } else if (player.get('cachedUser')) {
    // Declining hands the player back to the account it had before the invitation.
    player.set({ user: player.get('cachedUser'), status: ACTIVE });
    player.unset('cachedUser');
  } else {
    player.set('status', INACTIVE);
  }
  await player.save(null, M);
  await recount(team);
  return true;
});

Parse.Cloud.define('deleteGolfTeamWithData', async request => {
  const user = needUser(request);
  const team = await get('GolfTeamModel', request.params.golfTeamId);
  needAdmin(team, user);
  await Parse.Object.destroyAll(await teamPlayers(team).find(M), M);
  await team.destroy(M);
  return true;
});

Parse.Cloud.define('leaveGolfTeamWithData', async request => {
  const user = needUser(request);
  const team = await get('GolfTeamModel', request.params.golfTeamId);
  const player = await playerOf(team, user, [ACTIVE]);
  if (!player) fail('not a member of this team');
  player.set('status', INACTIVE);
  await player.save(null, M);
  setAdmin(team, user, false);
  if (team.get('captainPlayer') && team.get('captainPlayer').id === player.id) {
    team.unset('captainPlayer');
    team.unset('teamCaptain');
  }
  await recount(team);
  return true;
});

Parse.Cloud.define('passwordCheck', async request => {
  const user = needUser(request);
  try {
    await Parse.User.verifyPassword(user.get('username'), String(request.params.password || ''), M);
    return true;
  } catch (e) {
    return false;
  }
});

Parse.Cloud.define('updateGolfTeamPlayerWithData', async request => {
  const user = needUser(request);
  const { golfTeamPlayerId, titleInTeam, reconnectUserId, realName, isSetToAdmin } = request.params;
  const player = await get('GolfTeamPlayerModel', golfTeamPlayerId, ['golfTeam', 'user']);
  const team = player.get('golfTeam');
  const own = player.get('user') && player.get('user').id === user.id;
  if (!own || reconnectUserId !== undefined || isSetToAdmin !== undefined) needAdmin(team, user);
  if (titleInTeam !== undefined) player.set('titleInTeam', titleInTeam);
  const linked = player.get('user');
  if (realName !== undefined && linked && (own || linked.get('isAnonymousUser'))) {
    linked.set('realName', realName);
    await linked.save(null, M);
  }
  if (reconnectUserId) {
    const target = await get('_User', reconnectUserId);
    if (await playerOf(team, target, [ACTIVE, ADMIN_PENDING, USER_PENDING])) fail('this account is already in the team');
    if (linked) player.set('cachedUser', linked);
    player.set({ user: target, status: USER_PENDING });
  }
  if (isSetToAdmin !== undefined) {
    if (!player.get('user')) fail('a player without an account cannot be an administrator');
    setAdmin(team, player.get('user'), !!isSetToAdmin);
    await team.save(null, M);
  }
  await player.save(null, M);
  if (reconnectUserId) await recount(team);
  return reload(player);
});

// The add-member screen's players (TeamPlayerCreator): an account is invited; a name without one
// gets an active player on a stand-in account of that name (isAnonymousUser), which the team's
// "connect account" later hands to a real account.
Parse.Cloud.define('createGolfTeamPlayerWithData', async request => {
  const user = needUser(request);
  const { golfTeamId, userId, realName, invitationPhoneNumber } = request.params;
  const team = await get('GolfTeamModel', golfTeamId);
  needAdmin(team, user);
  const player = new Parse.Object('GolfTeamPlayerModel');
  player.set({ golfTeam: team, isRejected: false });
  player.setACL(publicAcl());
  if (userId) {
    const invited = await get('_User', userId);
    if (await playerOf(team, invited, [ACTIVE, ADMIN_PENDING, USER_PENDING])) fail('this account is already in the team');
    player.set({ user: invited, status: USER_PENDING });
  } else {
    if (!realName) fail('name missing');
    const standIn = new Parse.User();
    standIn.set({ username: `anonymous-${crypto.randomUUID()}`, password: crypto.randomUUID(), realName, isAnonymousUser: true });
    const readable = new Parse.ACL();
    readable.setPublicReadAccess(true);
    standIn.setACL(readable);
    await standIn.save(null, M);
    player.set({ user: standIn, status: ACTIVE, joinedTeamAt: new Date() });
    if (invitationPhoneNumber) player.set('invitationPhoneNumber', invitationPhoneNumber);
  }
  await player.save(null, M);
  await recount(team);
  return reload(player);
});

Parse.Cloud.define('inactivateGolfTeamPlayerWithData', async request => {
  const user = needUser(request);
  const player = await get('GolfTeamPlayerModel', request.params.golfTeamPlayerId, ['golfTeam']);
  const team = player.get('golfTeam');
  needAdmin(team, user);
  player.set('status', INACTIVE);
  await player.save(null, M);
  if (player.get('user')) setAdmin(team, player.get('user'), false);
  await recount(team);
  return true;
});

// ---- Bulletins ----

Parse.Cloud.define('sendNotificationForNewPoll', async request => {
  const user = needUser(request);
  const poll = await get('Poll', request.params.pollId, ['author', 'author.user']);
  const team = poll.get('golfTeam') || fail('the poll has no team');
  if (!(await playerOf(team, user, [ACTIVE]))) fail('not a member of this team');
  const author = poll.get('author');
  const authorUser = author && author.get('user');
  const name = (authorUser && authorUser.get('realName')) || '';
  const members = await teamPlayers(team).equalTo('status', ACTIVE).include('user').find(M);
  const notifications = members
    .map(p => p.get('user'))
    .filter(u => u && !u.get('isAnonymousUser') && (!authorUser || u.id !== authorUser.id))
    .map(u => {
      const acl = new Parse.ACL();
      acl.setReadAccess(u.id, true);
      acl.setWriteAccess(u.id, true);
      const notification = new Parse.Object('Notification');
      notification.set({
        user: u, golfTeam: team, action: 'OPEN_VIEW', destination: 'TEAM_MANAGEMENT',
        detailDestination: `POLL_${poll.id}`, message: `${name}: ${poll.get('title') || ''}`,
        isRead: false, isFetched: false, publicMessage: false,
      });
      notification.setACL(acl);
      return notification;
    });
  await Parse.Object.saveAll(notifications, M);
  return notifications.length;
});

// ---- Public tournaments ----

function dayOf(date) {
  const pad = n => String(n).padStart(2, '0');
  return `${date.getFullYear()}-${pad(date.getMonth() + 1)}-${pad(date.getDate())}`;
}

function ranked(rows) {
  rows.sort((a, b) => a.score - b.score);
  rows.forEach((row, i) => { row.rank = i > 0 && row.score === rows[i - 1].score ? rows[i - 1].rank : i + 1; });
  return rows;
}

// Rounds follow the tournament's gameDates; a game counts for the round of its start day.
Parse.Cloud.define('getTournamentSummary', async request => {
  const tournament = await get('TournamentModel', request.params.tournamentObjectId, ['course', 'course.courseZonesArray']);
  const gameDates = tournament.get('gameDates') || [];
  const games = await new Parse.Query('GameModel').equalTo('tournament', tournament)
    .include(['scoreCard0', 'scoreCard1', 'player0', 'player1', 'player2', 'player3']).limit(1000).find(M);
  const rounds = gameDates.map((gameDate, i) => ({ round: i + 1, gameDate, players: [] }));
  const totals = {};
  for (const game of games) {
    const round = rounds[gameDates.indexOf(dayOf(game.get('gameStartTime') || game.createdAt))];
    if (!round) continue;
    for (const i of [0, 1, 2, 3]) {
      const name = seatName(game, i);
      const score = gameTotal(game, i);
      if (!name || !score) continue;
      const user = game.get(`player${i}`);
      round.players.push({ name, userId: user ? user.id : null, gameModelId: game.id, playerIndex: i, score, holeScores: holeScores(game, i) });
      const key = user ? user.id : name;
      totals[key] = totals[key] || { name, userId: user ? user.id : null, roundScores: gameDates.map(() => null), score: 0 };
      totals[key].roundScores[round.round - 1] = score;
      totals[key].score += score;
    }
  }
  rounds.forEach(round => ranked(round.players));
  const course = tournament.get('course');
  // the course's par, hole by hole, from its first two zones (front and back nine)
  const zones = (course && course.get('courseZonesArray')) || [];
  const par = zones.slice(0, 2).flatMap(zone => (JSON.parse(zone.get('zoneNumberJSON') || '{}').par || '').split(',').slice(0, 9));
  return {
    tournamentObjectId: tournament.id,
    tournamentName: tournament.get('tournamentName'),
    courseName: course ? course.get('courseName') : null,
    totalRound: gameDates.length,
    par,
    rounds,
    leaderboard: ranked(Object.values(totals)),
  };
});
