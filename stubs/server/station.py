#!/usr/bin/env python3
"""Stand-in for the radio station's JSON API server, which can't be had here.

A small working replacement written from the app's api/UnitonApiManager.java and its data classes:
every call is a POST of {"request": ...} to /iphone/json<path> and answers
{"status_code": 200, "response": ...}. The news, schedule, playlist and guest book come from
station.json beside this file; guest book posts and votes are kept in memory while it runs; the
song on air moves through the playlist with the clock and the programme on air is found by the
clock. Pictures are served from files/ beside it.

Usage: python3 station.py PORT   (listens on 127.0.0.1:PORT)
"""
import json
import os
import sys
import threading
import time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'station.json'), encoding='utf-8') as f:
    DATA = json.load(f)
LOCK = threading.Lock()
VOTES = {song['name']: song['votes'] for song in DATA['playlist']}
GUEST_BOOK = list(DATA['guestbook'])


class Refused(Exception):
    pass


def page(items, request):
    offset = int(request.get('offset', 0))
    return items[offset:offset + int(request.get('limit', len(items)))]


def news(key, items):
    def call(request):
        newest_first = sorted(items, key=lambda item: (item['date'], item['id']), reverse=True)
        return [{key: item} for item in page(newest_first, request)]
    return call


def schedule_day(day):
    return [dict(DATA['programmes'][key], time_from=time_from, time_to=time_to)
            for time_from, time_to, key in DATA['week'][day]]


def get_all(request):
    return [[{k: item[k] for k in ('content', 'time_from', 'time_to', 'info')} for item in schedule_day(day)]
            for day in range(7)]


def get_current(request):
    now = datetime.now()
    clock = now.strftime('%H:%M:%S')
    for item in schedule_day(now.weekday()):
        # a programme ending at 00:00:00 ends at midnight
        if item['time_from'] <= clock < (item['time_to'] if item['time_to'] != '00:00:00' else '24:00:00'):
            return {'Dj': item['dj']}
    raise Refused('nothing on air')


def air_index():
    playlist = DATA['playlist']
    moment = int(time.time()) % sum(song['seconds'] for song in playlist)
    for index, song in enumerate(playlist):
        if moment < song['seconds']:
            return index
        moment -= song['seconds']


def song(name):
    return {'Song': {'SONG': name}}


def get_air(request):
    playlist = DATA['playlist']
    current = air_index()
    # the song on air first, then the ones played before it
    played = [playlist[(current - back) % len(playlist)]['name'] for back in range(len(playlist))]
    return [song(name) for name in page(played, request)]


def vote_current(request):
    vote = request.get('vote')
    if vote not in (1, -1):
        raise Refused('vote is 1 or -1')
    with LOCK:
        VOTES[DATA['playlist'][air_index()]['name']] += vote
    return []


def get_top(request):
    with LOCK:
        names = sorted(VOTES, key=lambda name: -VOTES[name])
    return [song(name) for name in names[:20]]


def guestbook_get(request):
    with LOCK:
        newest_first = sorted(GUEST_BOOK, key=lambda post: (post['time_st_user'], post['id_gb']), reverse=True)
    return [{'GuestbookRecord': post} for post in page(newest_first, request)]


def guestbook_post(request):
    text, name = request.get('text_user', ''), request.get('name_user', '')
    if not text or not name:
        raise Refused('both fields are needed')
    with LOCK:
        GUEST_BOOK.append({'id_gb': max(post['id_gb'] for post in GUEST_BOOK) + 1, 'name_user': name,
                           'text_user': text, 'time_st_user': int(time.time()), 'name_adm': '', 'text_adm': ''})
    return []


CALLS = {
    '/news/getNews': news('News', DATA['news']),
    '/citynews/getCityNews': news('CityNews', DATA['city_news']),
    '/schedule/getAll': get_all,
    '/schedule/getCurrent': get_current,
    '/air/getAir': get_air,
    '/air/voteCurrent': vote_current,
    '/songs/getTop': get_top,
    '/guestbook/get': guestbook_get,
    '/guestbook/post': guestbook_post,
}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        call = CALLS.get(self.path[len('/iphone/json'):]) if self.path.startswith('/iphone/json/') else None
        if call is None:
            return self.reply(404, b'not found', 'text/plain')
        try:
            request = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')['request']
            answer = {'status_code': 200, 'response': call(request if isinstance(request, dict) else {})}
        except (Refused, ValueError, KeyError, TypeError) as e:
            answer = {'status_code': 400, 'response': str(e)}
        self.reply(200, json.dumps(answer).encode('utf-8'), 'application/json; charset=utf-8')

    def do_GET(self):
        folder, _, name = self.path.lstrip('/').rpartition('/')
        path = os.path.join(HERE, 'files', folder.rpartition('/')[2], name)
        if folder not in ('iphone/files/photos', 'iphone/files/news') or not os.path.isfile(path):
            return self.reply(404, b'not found', 'text/plain')
        with open(path, 'rb') as f:
            self.reply(200, f.read(), 'image/png')

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('station server on 127.0.0.1:%s' % sys.argv[1], flush=True)
    server.serve_forever()
