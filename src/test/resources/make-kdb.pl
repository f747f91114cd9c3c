#!/usr/bin/perl
# Writes the KDB v1 test databases with Debian's libfile-keepass-perl (File::KeePass):
# perl make-kdb.pl, run in this folder.
use strict;
use warnings;
use File::KeePass;

my $never = '2999-12-28 23:59:59';
my $k = File::KeePass->new;
# Group ids are fixed so that sorting by group id (Mail before Banking) differs from the path order.
$k->add_group({id => 10, title => 'Internet'});
$k->add_group({id => 11, title => 'Mail', group => 10});
$k->add_group({id => 12, title => 'Banking', group => 10});
$k->add_group({id => 20, title => 'Home'});
$k->add_group({id => 21, title => 'Network', group => 20});

# A 40x20 BMP, one colour.
my $row = pack('C3', 0, 128, 255) x 40;
my $pixels = $row x 20;
my $bmp = 'BM' . pack('V3 V3 v2 V6', 54 + length($pixels), 0, 54, 40, 40, 20, 1, 24, 0, length($pixels), 2835, 2835, 0, 0) . $pixels;

$k->add_entry({group => 11, title => 'Webmail', url => 'https://mail.example.com', username => 'alice',
               password => 'mailpw', comment => 'Recovery code 1234', expires => $never,
               binary => {'photo.BMP' => $bmp}, id => pack('H*', '0123456789abcdeffedcba9876543210')});
$k->add_entry({group => 11, title => 'Archive', url => 'https://archive.example.com', username => 'alice',
               password => 'archivepw', expires => $never});
$k->add_entry({group => 12, title => 'Bank', url => 'https://bank.example.org', username => 'bob',
               password => 'bankpw', expires => '2036-06-30 12:00:00', binary => {'statement.txt' => "Balance: 10\n"}});
$k->add_entry({group => 21, title => 'Router', username => 'admin', password => 'routerpw',
               expires => '2020-01-01 00:00:00'});
$k->add_entry({group => 20, title => 'Wifi', password => 'wifipw', comment => 'Guest network', expires => $never});

$k->save_db('password.kdb', 'secret');
$k->save_db('keyfile.kdb', [undef, 'hex.key']);
$k->save_db('both.kdb', ['secret', 'any.key']);
