// Stand-in for the network time server that the app's GPS trial clock (app.golf.ui.TrialTimeSync)
// asks: a small SNTP server (RFC 4330) over UDP on 127.0.0.1, answering each client request with
// this machine's clock. Its port is the server's PORT + 1000 (env NTP_PORT overrides it).
const dgram = require('dgram');

// Seconds between the NTP epoch (1900) and the Unix epoch (1970).
const NTP_OFFSET = 2208988800;

function writeTimestamp(buffer, offset, millis) {
  const seconds = Math.floor(millis / 1000) + NTP_OFFSET;
  const fraction = Math.floor(((millis % 1000) / 1000) * 0x100000000);
  buffer.writeUInt32BE(seconds >>> 0, offset);
  buffer.writeUInt32BE(fraction >>> 0, offset + 4);
}

function start(port) {
  const socket = dgram.createSocket('udp4');
  socket.on('message', (request, client) => {
    // Only client requests (mode 3) of the full 48-byte header are answered.
    if (request.length < 48 || (request[0] & 0x07) !== 3) return;
    const received = Date.now();
    const reply = Buffer.alloc(48);
    reply[0] = (request[0] & 0x38) | 0x04; // no leap warning, the client's version, mode 4 (server)
    reply[1] = 1;                          // stratum 1: a primary reference
    reply[2] = request[2];                 // poll interval, echoed
    reply[3] = 0xec;                       // precision, about a microsecond
    reply.write('LOCL', 12, 'ascii');      // reference id: the local clock
    writeTimestamp(reply, 16, received);   // reference time
    request.copy(reply, 24, 40, 48);       // originate time: the client's transmit time
    writeTimestamp(reply, 32, received);   // receive time
    writeTimestamp(reply, 40, Date.now()); // transmit time
    socket.send(reply, client.port, client.address);
  });
  return new Promise((resolve, reject) => {
    socket.once('error', reject);
    socket.bind(port, '127.0.0.1', () => resolve(socket));
  });
}

module.exports = { start };
