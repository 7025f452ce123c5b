// Stand-in for the app's backend server: the real parse-server (cloud code in cloud/main.js) on
// the private PostgreSQL cluster that server.sh starts, plus the REST account, media and
// subscription services (api.js) in the same express app, and the time server (ntp.js). Loads
// seed.json when the DB is empty.
const fs = require('fs');
const path = require('path');

// Runtime files (parse-server's logs, the files adapter's ./files) go to data/, which git ignores.
const DATA = path.join(__dirname, 'data');
fs.mkdirSync(DATA, { recursive: true });
process.chdir(DATA);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const api = require('./api');
const ntp = require('./ntp');

const PORT = Number(process.env.PORT || 1337);
const PG_PORT = Number(process.env.PG_PORT || 54329);
const NTP_PORT = Number(process.env.NTP_PORT || PORT + 1000);
const SERVER_URL = `http://127.0.0.1:${PORT}/parse`;

let ready = false;

async function main() {
  const parse = new ParseServer({
    databaseURI: `postgres://postgres@127.0.0.1:${PG_PORT}/welnenix`,
    appId: 'welnenix-golf',
    clientKey: 'welnenix-client-key',
    masterKey: 'welnenix-master-key',
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: SERVER_URL,
    publicServerURL: SERVER_URL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter(),
    allowClientClassCreation: true,
    enableAnonymousUsers: true,
    enforcePrivateUsers: false,
    revokeSessionOnPasswordReset: true,
    logLevel: 'warn',
  });
  await parse.start();
  const app = express();
  app.use('/parse', parse.app);
  app.get('/api/ready', (req, res) => res.sendStatus(ready ? 200 : 503));
  app.use('/api', api.router);
  await new Promise(resolve => app.listen(PORT, '127.0.0.1', resolve));
  await ntp.start(NTP_PORT);
  await api.seedIfEmpty(path.join(__dirname, 'seed.json'));
  await api.ensureQueriedFields();
  ready = true;
  console.log(`server stand-in ready at ${SERVER_URL}/`);
}

main().catch(e => {
  console.error(e);
  process.exit(1);
});
